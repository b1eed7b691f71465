package com.quaretec.shr.util.launcher;

/**
 *
 * This class steps through the command-line arguments one at a time.
 */


  class GetOpt {

    int i;
    String [] args;

    public GetOpt(String args[])
    {
      this.args = args;
      i = 0;
    }

    /**
     * Past the last argument this throws ArrayIndexOutOfBoundsException, which Replace.main turns
     * into the usage text.
     */
    public String getNextOption()
      throws ArrayIndexOutOfBoundsException  // if there are too few arguments.
    {
      return args [i++];
    }

    /**
     * Returns the argument last handed out, or null before the first call.
     */
    public String getCurrentOption()
    {
      String arg = null;
      if (i > 0)
        arg = args [i-1];
      return arg;
    }
    public boolean hasMoreOptions()
    {
      return i < args.length;
    }
}
