/*
 * Command-line entry point: prints usage when given no arguments, otherwise runs one
 * MyFileStructure pass over the directory in args[0].
 */
package com.quaretec.shr.qa.removesystem;

/**
*	Replaces System.out.println statements with debug statements.
*
*	Usage : java RemoveSystem <directory> <report_only>
*
*/
public class RemoveSystem {
    public static void main(String[] args) 
    {
        if(args.length == 0)
        {
            System.out.println("Usage : removeSystem <directory> <report_only>\n");
            System.out.println("<directory> where you want to replace System.out.println with debug statements\n");
            System.out.println("<report_only> this is a optional parameter used to generate report for files containing System.out.println statements\n");
        }
        else
        {
            MyFileStructure mf = new MyFileStructure();
            // A missing or empty second argument becomes "", which is not "report_only", so the
            // run rewrites files; only "report_only", in any case, limits it to a report.
            if(args.length < 2 || args[1].length() == 0)
                mf.setDirname(args[0],"");
            else
                mf.setDirname(args[0],args[1]);
            mf.build();
            mf.close();
        }
    }
}
