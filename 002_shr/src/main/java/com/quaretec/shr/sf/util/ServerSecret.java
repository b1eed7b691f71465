package com.quaretec.shr.sf.util;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * A secret integer value used to mark trusted user contexts.
 */
class ServerSecret implements Serializable
{
    
    /**
     * a random integer for a unique secret
     */
    private int secret;

    /**
     * Constructor.  If the doGenerate field is true, 
     * generate a secret value.  If doGenerate
     * is false, you must call setSecret before an
     * attempt to use this object would be valid.
     */
    public ServerSecret(boolean doGenerate) {
       if (doGenerate) {
           generate();
       }
    }

    public ServerSecret( byte[] secrets, int uniqueSecret ) {
        setSecret(secrets, uniqueSecret);
    }

    /**
     * Generate a random secret integer.
     */
    protected void generate() {
    	SecureRandom random = new SecureRandom();
    	secret = random.nextInt();
    }
    
    /**
     * Builds the secret from the given bytes combined with the unique secret.
     */
    protected void setSecret(byte[] secrets, int uniqueSecret) {
       secret = 0;
       for (int i = 0; i < secrets.length; i++) {
           secret = (secret << 8) + secrets[i];
       }
       secret = secret ^ uniqueSecret;
    }

    public boolean equals(Object o) {
    	if (o == null || !(o instanceof ServerSecret)) {
    		return false;
    	}
    	else {
    		return secret == ((ServerSecret) o).secret;
    	}
    }
    
}
