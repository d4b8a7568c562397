/*
 * Sends a string body as an HTTP or HTTPS POST to the URL read from the property manager under
 * urlStr, and returns the reply body as one string. send opens a connection and retries connect a
 * bounded number of times when it is refused. When the certificate path cannot be built and the
 * trust store file has changed, it reinstalls the process-wide default SSL socket factory through
 * resetHttpsStatus and tries again. Failures come back as CallHomeException, with messages chosen
 * by matching the certificate error text. send_old is a second path: it sets SSL through
 * SSLHandler and timeouts from properties, and logs the exchange.
 */
package com.dalvalio.modules.network_util;

import com.dalvalio.Exception.CallHomeException;
import com.dalvalio.services.CallHomeAgent;
import com.dalvalio.utils.CallHomeConst;
import com.dalvalio.utils.Constants;
import com.dalvalio.utils.PropertyMgr;
import com.dalvalio.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpTransport extends BaseTransport
{
    private static Log log = LogFactory.getLog(HttpTransport.class);
    /**
     * Host of the URL last used by send_old; setSSLParams only logs it.
     */
    private String urlHost = "";
    /**
     * Read only by shutdown; send and send_old each disconnect their own local connection instead.
     */
    private HttpURLConnection connection = null;
    private PropertyMgr mPropMgr = null;
    private String urlStr = "";
    /**
     * Store name, password and alias that setSSLParams passes to SSLHandler.
     */
    private String certStoreName = "";
    private String certStorePswd = "";
    private String certAlias = "";

    /**
     * Package-private, so transports are built inside this package. urlStr is read once here, so
     * later property changes do not reach this instance.
     */
    HttpTransport(PropertyMgr propMgr) {
        type = CallHomeConst.TransportType.HTTP;
        this.mPropMgr = propMgr;
        urlStr = propMgr.getValue("urlStr");
        initProperties();
    }

    /**
     * Opens a POST connection to urlStr but does not connect it, with caching off and the connect
     * and read timeouts from Constants. The https branch differs only in the cast; both use the
     * default SSL socket factory, which resetHttpsStatus may replace. Every request carries an
     * empty SOAPAction header.
     */
    private HttpURLConnection getConnectionObj() throws Exception {
        HttpURLConnection conn = null;
        URL url = new URL(this.urlStr);
        if (url.getProtocol().equalsIgnoreCase("https")) {
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(Constants.connectTimeOut);
        conn.setReadTimeout(Constants.connectReadTimeOut);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("SOAPAction", "");
        return conn;
    }

    /**
     * Returns the reply body, read from the input stream on HTTP 200 and from the error stream
     * otherwise, so a non-200 reply comes back as text rather than as an exception. The message is
     * written in the platform default charset.
     */
    public String send(String message)
            throws CallHomeException {
        BufferedReader br = null;
        HttpURLConnection conn = null;
        StringBuilder strBuilder = new StringBuilder();
        try {
            conn = getConnectionObj();

            // Counts refused connects. With a retry count of N, connect is tried N+1 times: for
            // N=3 there are four attempts and three waits.
            int refusedCnt = 0;
            boolean connRefusedFlg = false;
            // The loop ends only on a successful connect, on reaching the retry limit, or on an
            // exception; a trust store reload starts it again with a fresh connection.
            while (true)
                try {
                    conn.connect();
                    break;
                } catch (ConnectException e) {
                    refusedCnt++;
                    if (refusedCnt > Constants.connectRefusedRetryCount) {
                        connRefusedFlg = true;
                        break;
                    }
                    // The wait is configured in seconds and converted to milliseconds for sleep.
                    Thread.sleep(Constants.connectRefusedRetryWaitTime * 1000);
                } catch (SSLHandshakeException certException) {
                    String errorMsgStr = certException.getMessage();
                    // Only a missing certification path leads to the trust store reload check;
                    // other handshake messages are matched further down.
                    if (errorMsgStr.indexOf("unable to find valid certification path to requested target") > 0) {
                        long trustStoreModifiedTime = CallHomeAgent.getTrustStoreFileLastModifiedTime();
                        // Truststore changed since the last attempt: reload the trust managers and retry
                        if (Constants.trustStoreFileLastModifiedTime != trustStoreModifiedTime) {
                            Thread.sleep(3000L);
                            // Replaces the default socket factory for the whole process, so every
                            // HTTPS connection opened from now on, including the one made next,
                            // trusts the current contents of the store file.
                            resetHttpsStatus();
                            conn.disconnect();
                            // The old connection took its socket factory when it was created, so a
                            // new one must be opened for the reloaded trust to apply.
                            conn = getConnectionObj();
                            // Storing the new time means a repeat failure with an unchanged file
                            // throws below instead of reloading again, so the loop cannot spin
                            // forever.
                            Constants.trustStoreFileLastModifiedTime = trustStoreModifiedTime;
                            continue;
                        }
                        String msgTemplate = "Cannot find the valid trusted certifcate from [[%s]] for the site [[%s]]";
                        throw new CallHomeException(String.format(msgTemplate, Constants.ssl_file_path_value, this.urlStr));
                    }
                    // These two texts are the CertificateException messages that
                    // ReloadableX509TrustManager.checkServerTrusted produces, so they are matched
                    // by content.
                    if (errorMsgStr.indexOf("Cannot auto install self-signed Certificate") >= 0) {
                        String msgFmt = "The trusted Certificate from site [[%s]] is self signed and cannot be verified by the CA Certs. You can use keytool to install it manually.";

                        throw new CallHomeException(String.format(msgFmt, this.urlStr));
                    }if (errorMsgStr.indexOf("cert validity error:") >= 0)
                    {
                        String msgFmt = "The validity of the Certificate form site [[%s]] have below issue : %s.";
                        // Strips the marker so only the detail remains: "cert validity
                        // error:expired on X" becomes "expired on X".
                        throw new CallHomeException(String.format(msgFmt, this.urlStr, errorMsgStr.replaceFirst("cert validity error:", "")));
                    }

                    // Any other handshake failure leaves the loop and is rewrapped by the generic
                    // catch below, keeping only its message.
                    throw certException;
                }if (connRefusedFlg) {
                throw new CallHomeException("Connect refused for :" + this.urlStr);
            }
            // The writer is closed before the response code is read, which completes the request
            // body.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

            bw.write(message);
            bw.flush();
            bw.close();
            // A non-200 status switches to the error stream, so the caller gets the server's error
            // body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            }
            String line;
            // readLine drops line endings and lines are joined with no separator, so a reply made
            // of the lines "a" and "b" comes back as "ab".
            while ((line = br.readLine()) != null)
                strBuilder.append(line);
            br.close();
        }
        catch (CertificateException certExcep) {
            // Handles a CertificateException that reaches this catch directly: the self-signed
            // case gets the same message as in the loop, and any other message passes through as
            // it is.
            if (certExcep.getMessage().indexOf("Cannot auto install self-signed Certificate") >= 0) {
                String msgFmt = "The trusted Certificate from site [[%s]] is self signed and cannot be verified by the CA Certs. You can use keytool to install it manually.";

                throw new CallHomeException(String.format(msgFmt, this.urlStr));
            }
            throw new CallHomeException(certExcep.getMessage());
        } catch (Exception e) {
            throw new CallHomeException(e.getMessage());
        } finally {
            // Failures while closing or disconnecting are ignored, so they cannot replace the
            // result or the exception from the try block.
            try {
                if (br != null) {
                    br.close();
                }
                if (conn != null)
                    conn.disconnect();
            }
            catch (Exception ignored)
            {
            }
        }
        return strBuilder.toString();
    }

    /**
     * Builds an SSL context whose trust manager reads the store named by the
     * javax.net.ssl.trustStore system property, or the JDK default store when that property is
     * empty or unset. It installs this context as the default for every HttpsURLConnection created
     * afterwards in the process.
     */
    public static void resetHttpsStatus() throws Exception {
        String tsPath = System.getProperty("javax.net.ssl.trustStore");
        if (StringUtils.isEmpty(tsPath)) {
            tsPath = ReloadableX509TrustManager.getJdkDefaultCertPath();
        }
        TrustManager[] trustManagers = { new ReloadableX509TrustManager(tsPath) };
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * A second send path with no connect retries. It sets up SSL through SSLHandler and timeouts
     * from properties, reads only the success stream, logs the exchange, and wraps failures with
     * an error type taken from the stack trace.
     */
    public String send_old(String message)
            throws CallHomeException
    {
        String response = null;

        DataOutputStream out = null;
        BufferedReader br = null;
        HttpURLConnection connection = null;
        try
        {
            log.info("Using Url: " + this.urlStr);
            URL url = new URL(this.urlStr);
            // Records the host for the log line in setSSLParams, which runs next.
            this.urlHost = url.getHost();

            if (url.getProtocol().equalsIgnoreCase("https")) {
                connection = (HttpsURLConnection)url.openConnection();
                // SSLHandler configures the connection before connect is called below.
                setSSLParams((HttpsURLConnection)connection);
            } else {
                connection = (HttpURLConnection)url.openConnection();
            }
            // Applied before connect, because the request method cannot be changed once the
            // connection is open.
            setHttpParams(connection);

            connection.connect();
            log.info("Connection established! ReadTimeout=" + connection.getReadTimeout());

            out = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so each character is sent as one
            // byte.
            out.writeBytes(message);
            out.flush();

            log.info("Message data sent!");

            StringBuilder sb = new StringBuilder();

            br = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            String receivedStr;
            while ((receivedStr = br.readLine()) != null)
            {
                // Prints one marker per received line to standard output.
                System.out.println("~");
                sb.append(receivedStr);
            }

            log.debug("Response data received!");

            // The status is read after the body, when the exchange has already completed.
            log.info("Response: code = " + connection.getResponseCode() +
                    ",  msg = " + connection.getResponseMessage());

            if (log.isDebugEnabled()) {
                Map<String,List<String>> map = connection.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    log.debug("Header Key : " + entry.getKey() +
                            ", Value : " + entry.getValue());
                }
            }

            response = sb.toString();
            log.info("Response content: " + response);
        }
        catch (Exception e)
        {
            log.error("Exception sending message: " + Util.getStackTrace(e));
            // getInputStream throws on an error status of 400 or above, so those replies also end
            // here. The error type stays null when neither stack-trace pattern matches.
            throw new CallHomeException(e.toString(), getExceptionType(e));
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (br != null) {
                    br.close();
                }

            }
            catch (Exception ignored)
            {
            }

            // shutdown runs after every attempt, whether it succeeded or failed.
            shutdown();
        }

        return response;
    }

    /**
     * Disconnects the instance-level connection when one is held, and logs the close in every
     * case.
     */
    public void shutdown()
    {
        if (this.connection != null) {
            this.connection.disconnect();
        }
        log.info("Closed CallHome connection");
    }

    /**
     * Sets the connect timeout from the conTimeoutSecs property, fixes the read timeout at 15000
     * ms, and makes the request a POST with an empty SOAPAction header.
     */
    private void setHttpParams(HttpURLConnection con)
            throws ProtocolException
    {
        // A null connection is accepted and leaves nothing configured.
        if (con == null) {
            log.debug("Connection not set - Ignoring http parameters.");
            return;
        }

        int conTimeoutSecs = this.mPropMgr.getIntValue("conTimeoutSecs");

        log.debug("Setting http parameters - timeout=" + conTimeoutSecs);

        // setFollowRedirects is static, so it turns on redirect following for every
        // HttpURLConnection in the process, not only this one.
        HttpURLConnection.setFollowRedirects(true);

        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setConnectTimeout(conTimeoutSecs);
        con.setReadTimeout(15000);
        con.setRequestMethod("POST");
        con.setRequestProperty("SOAPAction", "");
    }

    /**
     * Hands keystore loading and SSL setup for this connection to SSLHandler, using the store
     * name, password and alias fields.
     */
    private void setSSLParams(HttpsURLConnection con) throws Exception {
        log.info("host=" + this.urlHost +
                ", certStore=" + this.certStoreName + ", certAlias=" +
                this.certAlias);

        SSLHandler sslHandler = new SSLHandler(this.certStoreName,
                this.certStorePswd, this.certAlias);
        sslHandler.setup(con);
    }

    /**
     * Matches on the text that Util.getStackTrace returns. The first branch wins when several
     * patterns appear: a trace containing both MalformedURL and UnknownHostException gives
     * CH_ERR_BAD_URL. The result is null when nothing matches.
     */
    private CallHomeException.ErrorType getExceptionType(Exception e)
    {
        CallHomeException.ErrorType code = null;

        String msg = Util.getStackTrace(e);

        if ((msg.contains("MalformedURL")) || (msg.contains("CertificateException")))
            code = CallHomeException.ErrorType.CH_ERR_BAD_URL;
        else if (msg.contains("UnknownHostException")) {
            code = CallHomeException.ErrorType.CH_ERR_UNREACHABLE_HOST;
        }

        return code;
    }

    private void initProperties()
    {
    }
}
