/*
 * Builds a KeyStore holding the listener's server key and turns it into a TLS server socket
 * factory. One getInstance loads a store file, trying the default, JKS and PKCS12 types in turn on
 * the same bytes. The other reads a PKCS#8 private key and an X.509 certificate chain and packs
 * them into a new in-memory PKCS12 store under a fixed alias. Both keep the store together with
 * the password of its key entries, which getSSLServerSocketFactory hands to the key manager, so
 * that password must be the one the key is protected with. Failures while building a factory come
 * out as IllegalArgumentException.
 */
package com.quaretec.shr.push.webserver.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * The server key of the push HTTPS listener: either a key store file (JKS or PKCS12) or a
 * private key file (PKCS#8, PEM or DER) with its certificate file (X.509, PEM or DER).
 */
public class KeyStoreFactory
{
    /**
     * Alias of the single key entry created from a key file and certificate file.
     */
    private static final String ALIAS = "push";

    private final KeyStore _keyStore;
    /**
     * Given to KeyManagerFactory.init, so it must unlock the key entries in _keyStore.
     */
    private final char[] _keyPassword;

    private KeyStoreFactory(KeyStore keyStore, char[] keyPassword)
    {
        _keyStore = keyStore;
        _keyPassword = keyPassword;
    }

    /**
     * A factory over the key store file; certFile is not used with a key store.
     */
    public static KeyStoreFactory getInstance(String keyStoreFile, String certFile, String storePassword, String keyPassword)
    {
        char[] storePass = storePassword == null ? null : storePassword.toCharArray();
        // With no key password the store password also unlocks the keys.
        char[] keyPass = keyPassword == null ? storePass : keyPassword.toCharArray();
        // The file is read once so each type attempt gets a fresh stream over the same bytes.
        byte[] content = readFile(keyStoreFile);
        // The default type is tried first; the list may name it again.
        String[] types = { KeyStore.getDefaultType(), "JKS", "PKCS12" };
        GeneralSecurityException last = null;
        for (int i = 0; i < types.length; i++)
        {
            try
            {
                KeyStore ks = KeyStore.getInstance(types[i]);
                ks.load(new ByteArrayInputStream(content), storePass);
                return new KeyStoreFactory(ks, keyPass);
            }
            catch (GeneralSecurityException e)
            {
                last = e;
            }
            catch (IOException e)
            {
                // KeyStore.load reports a wrong password or format as IOException; wrapping it
                // keeps the latest failure in last for the message below.
                last = new GeneralSecurityException(e.getMessage());
            }
        }
        // Only the message of the last failed attempt is reported.
        throw new IllegalArgumentException("Cannot read the key store " + keyStoreFile + ": " + (last == null ? "" : last.getMessage()));
    }

    /**
     * A factory over a private key file and its certificate file.
     */
    public static KeyStoreFactory getInstance(String keyFile, String certFile, String keyPassword)
    {
        // With no password an empty array is used, and the same array protects the entry and is
        // kept for the key manager.
        char[] keyPass = keyPassword == null ? new char[0] : keyPassword.toCharArray();
        try
        {
            PrivateKey key = readPrivateKey(readFile(keyFile));
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Every certificate in the file, PEM or DER, becomes part of the chain in file order.
            Collection certs = cf.generateCertificates(new ByteArrayInputStream(readFile(certFile)));
            Certificate[] chain = (Certificate[]) certs.toArray(new Certificate[certs.size()]);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // Loading with null creates an empty store; setKeyEntry on a store not yet loaded
            // throws KeyStoreException.
            ks.load(null, null);
            ks.setKeyEntry(ALIAS, key, keyPass, chain);
            return new KeyStoreFactory(ks, keyPass);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("Cannot read the key " + keyFile + " and certificate " + certFile + ": " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Cannot read the key " + keyFile + " and certificate " + certFile + ": " + e.getMessage());
        }
    }

    private static byte[] readFile(String fileName)
    {
        // A missing file name fails here with a plain message.
        if (fileName == null)
            throw new IllegalArgumentException("No key file given");
        InputStream in = null;
        try
        {
            in = new FileInputStream(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Cannot read " + fileName + ": " + e.getMessage());
        }
        finally
        {
            // Closing in finally releases the file even when reading fails; errors while closing
            // are ignored.
            if (in != null)
                try { in.close(); } catch (IOException e) { }
        }
    }

    private static PrivateKey readPrivateKey(byte[] content) throws GeneralSecurityException
    {
        byte[] der = content;
        // The bytes are turned into text only to look for PEM markers; DER input normally has none
        // and is used unchanged.
        String text = new String(content);
        int begin = text.indexOf("-----BEGIN");
        if (begin >= 0)
        {
            // The Base64 body starts on the line after the BEGIN marker and ends at the END
            // marker; the MIME decoder skips line breaks.
            int start = text.indexOf('\n', begin) + 1;
            int end = text.indexOf("-----END", start);
            der = Base64.getMimeDecoder().decode(text.substring(start, end));
        }
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(der);
        // The PKCS#8 bytes are offered to each key factory in turn, and the first that accepts
        // them wins; if none does, the DSA failure is thrown.
        String[] algorithms = { "RSA", "EC", "DSA" };
        GeneralSecurityException last = null;
        for (int i = 0; i < algorithms.length; i++)
        {
            try
            {
                return KeyFactory.getInstance(algorithms[i]).generatePrivate(spec);
            }
            catch (GeneralSecurityException e)
            {
                last = e;
            }
        }
        throw last;
    }

    public KeyStore getKeyStore()
    {
        return _keyStore;
    }

    /**
     * The socket factory of a TLS server with this key.
     */
    public SSLServerSocketFactory getSSLServerSocketFactory() throws GeneralSecurityException
    {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(_keyStore, _keyPassword);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source make SSLContext use the platform defaults.
        context.init(kmf.getKeyManagers(), null, null);
        return context.getServerSocketFactory();
    }
}
