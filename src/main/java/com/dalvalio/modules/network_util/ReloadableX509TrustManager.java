/*
 * Wraps the platform X509 trust manager built from a key store file. When a server chain is
 * rejected, it can add the leaf certificate to that file, rebuild the trust manager and check
 * again. reloadTrustManager reads the file, adds the certificates held in memory under random
 * aliases, and keeps the first X509TrustManager that the factory returns. checkServerTrusted
 * applies flags from Constants that decide whether dates are checked, whether untrusted
 * certificates are added, and whether self-signed ones are refused. Adding a certificate first
 * copies the store file to a timestamped backup and then rewrites the file.
 */
package com.dalvalio.modules.network_util;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

public class ReloadableX509TrustManager
        implements X509TrustManager
{
    private static final Logger logger = Logger.getLogger("trustpool_log");
    /**
     * Key store file read on every reload and rewritten whenever a certificate is stored.
     */
    private String trustStorePath;
    /**
     * Delegate that performs every check; it is replaced on each successful reload.
     */
    private X509TrustManager trustManager;
    /**
     * Certificates trusted only for the life of this object. They are not in the file, so each
     * reload adds them again.
     */
    private List<Certificate> tempCertList = new ArrayList<Certificate>();

    public ReloadableX509TrustManager(String tsPath)
            throws Exception
    {
        this.trustStorePath = tsPath;
        reloadTrustManager();
    }

    /**
     * A missing file fails when the stream is opened, with the underlying exception. A file that
     * cannot be parsed is reported as CallHomeException naming the path.
     */
    private void reloadTrustManager() throws Exception
    {
        KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(this.trustStorePath);
        try {
            // A null password loads the entries without an integrity check.
            ts.load(in, null);
        } catch (Exception e) {
            throw new CallHomeException("Cannot load the file" + this.trustStorePath + ", pleae check it with keytool !");
        } finally {
            in.close();
        }

        if (ts != null) {
            for (Certificate cert : this.tempCertList) {
                // Fresh random aliases on each reload cannot clash with entries from the file or
                // with each other.
                ts.setCertificateEntry(UUID.randomUUID().toString(), cert);
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        tmf.init(ts);

        // The first X509TrustManager found becomes the delegate. If there is none the reload
        // throws, and any previous delegate stays in place.
        TrustManager[] tms = tmf.getTrustManagers();
        for (int i = 0; i < tms.length; i++) {
            if ((tms[i] instanceof X509TrustManager)) {
                this.trustManager = ((X509TrustManager)tms[i]);
                return;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager in TrustManagerFactory");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        this.trustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Steps in order: an optional date check on the leaf, then the delegate. If the delegate
     * rejects the chain and autoAddTrustCertFlg is set, the leaf is stored permanently and the
     * delegate checks again, so the chain passes only if the rebuilt store now trusts it.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        if (Constants.checkCertValidityFlg) {
            try {
                // Only chain[0], the server's own certificate, has its dates checked here; the
                // rest of the chain is left to the delegate.
                chain[0].checkValidity();
            } catch (CertificateNotYetValidException certInValidE) {
                // HttpTransport.send looks for the "cert validity error:" prefix to build its
                // validity message.
                throw new CertificateException("cert validity error:" + certInValidE.getMessage());
            } catch (CertificateExpiredException certExpiredE) {
                throw new CertificateException("cert validity error:expired on " + certExpiredE.getMessage().split("NotAfter:")[1]);
            }

        }

        try
        {
            this.trustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException cx) {
            if (Constants.autoAddTrustCertFlg) {
                // A self-signed leaf is refused unless addSelfSignedCertFlg is set;
                // HttpTransport.send matches this message text.
                if ((!Constants.addSelfSignedCertFlg) && (isSelfSigned(chain[0]))) {
                    throw new CertificateException("Cannot auto install self-signed Certificate");
                }
                // Refuses to write into the JDK's own store when the configured SSL file path is
                // that store.
                if (getJdkDefaultCertPath().equals(Constants.ssl_file_path_value)) {
                    throw new CertificateException("Cannot add the trusted cert into the JDK's default cacert file!");
                }

                try
                {
                    // Passing true takes the permanent path, which writes the file. Any failure is
                    // only printed, so the check below then fails with the delegate's exception.
                    addServerCertAndReload(chain[0], true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes when the rebuilt store trusts the chain; otherwise the
                // CertificateException goes on to the handshake.
                this.trustManager.checkServerTrusted(chain, authType);
            } else {
                throw cx;
            }
        }
    }

    /**
     * Prefers jssecacerts under java.home/lib/security and falls back to cacerts when it is
     * absent. The fallback path is returned whether or not that file exists.
     */
    public static String getJdkDefaultCertPath()
    {
        String sep = File.separator;
        String javaHome = System.getProperty("java.home");
        File storeFile = new File(javaHome + sep + "lib" + sep + "security" + sep + "jssecacerts");

        if (!storeFile.exists()) {
            storeFile = new File(javaHome + sep + "lib" + sep + "security" + sep + "cacerts");
        }

        return storeFile.getAbsolutePath();
    }

    /**
     * Prints every certificate in the JDK default store to standard output.
     */
    private void showDefaultJdkCerts() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(getJdkDefaultCertPath());
        try {
            ks.load(in, null);
        } catch (Exception e) {
            throw new CallHomeException("Cannot load the file" + this.trustStorePath + ", pleae check it with keytool !");
        } finally {
            in.close();
        }

        Enumeration<String> aliases = ks.aliases();
        while (aliases.hasMoreElements()) {
            System.out.println(ks.getCertificate(aliases.nextElement()));
        }
    }

    /**
     * Treats a certificate as self-signed when its signature verifies with its own public key; any
     * verification failure, of any type, gives false.
     */
    public static boolean isSelfSigned(X509Certificate cert)
    {
        try
        {
            PublicKey key = cert.getPublicKey();
            cert.verify(key);
            return true;
        }
        catch (SignatureException sigEx) {
            return false;
        } catch (InvalidKeyException keyEx) {
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks each certificate in the chain against one CA certificate read from a fixed PEM file.
     * The first failure stops the loop and is printed; nothing is returned or thrown.
     */
    private void checkCertIsByCA(X509Certificate[] certs)
    {
        InputStream inStream = null;
        try {
            inStream = new FileInputStream("/Users/someuser/Desktop/cacert.pem");

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate ca = (X509Certificate)cf.generateCertificate(inStream);
            inStream.close();

            for (X509Certificate cert : certs)
                cert.verify(ca.getPublicKey());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                inStream.close(); } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Comes from the delegate, so it reflects the store as it was at the last reload.
     */
    public X509Certificate[] getAcceptedIssuers()
    {
        return this.trustManager.getAcceptedIssuers();
    }

    private void printCertDetails(Certificate cert)
    {
        System.out.println(cert.toString());
    }

    /**
     * Backs up the file before any change, loads it, puts the certificate under an alias taken
     * from its subject CN, and writes the whole store back with a fixed password.
     */
    private void storeTrustStoreCertificate(Certificate trustedCert) throws Exception
    {
        backupJKSFile();

        String password = "callhome";

        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(this.trustStorePath);
        try {
            ks.load(in, null);
        } finally {
            in.close();
        }

        KeyStore.TrustedCertificateEntry tcEntry = new KeyStore.TrustedCertificateEntry(trustedCert);

        X509Certificate tmpCert = (X509Certificate)trustedCert;
        // The regex keeps the CN value: "CN=host1, O=Org1" gives "host1". If the subject has no
        // CN, the whole subject string becomes the alias.
        String newCertAliasName = tmpCert.getSubjectX500Principal().toString().replaceAll(".*CN=([^,]*).*", "$1");

        // An existing entry with the same alias is deleted first, so the new certificate replaces
        // it.
        Enumeration<String> aliasList = ks.aliases();

        while (aliasList.hasMoreElements()) {
            String tempStr = aliasList.nextElement();

            if (tempStr.equals(newCertAliasName)) {
                ks.deleteEntry(newCertAliasName);
                break;
            }
        }
        ks.setEntry(newCertAliasName, tcEntry, null);

        FileOutputStream fos = null;
        try {
            // The file is overwritten in place; the backup made at the start is the only earlier
            // copy.
            fos = new FileOutputStream(this.trustStorePath);
            ks.store(fos, password.toCharArray());

            logger.info("add trustedCert as alias:" + newCertAliasName);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private String getYMDStr()
    {
        // Including milliseconds in the timestamp gives each backup its own name even when backups
        // are made in quick succession.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_S");
        return format.format(new Date());
    }

    private void backupJKSFile() throws Exception {
        String backupJKSFileName = this.trustStorePath + "_" + getYMDStr();
        FileInputStream origin_fin = new FileInputStream(this.trustStorePath);
        FileOutputStream cp_fos = new FileOutputStream(backupJKSFileName);
        // Copies in 1024-byte chunks and writes only the count read each time, so the last partial
        // chunk is not padded.
        byte[] buf = new byte[1024];
        int i = 0;
        while ((i = origin_fin.read(buf)) != -1)
            cp_fos.write(buf, 0, i);
        origin_fin.close();
        cp_fos.close();
    }

    private void checkValidityOfCert(Certificate cert)
    {
    }

    /**
     * With permanent false the certificate is kept only in memory and added again on each reload.
     * In both cases the delegate is rebuilt. Any failure is printed and swallowed, leaving the
     * previous delegate in place.
     */
    private void addServerCertAndReload(Certificate cert, boolean permanent)
            throws CallHomeException
    {
        try
        {
            if (permanent)
                storeTrustStoreCertificate(cert);
            else
                this.tempCertList.add(cert);
            reloadTrustManager();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}
