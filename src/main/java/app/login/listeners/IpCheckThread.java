/*
 * Runs on its own thread because Android does not allow network calls on the main thread. It sends
 * one HTTP GET to the configured check address, reads the body as UTF-8 and logs it with the
 * status code.
 */
package app.login.listeners;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import app.util.Logger;

/**
 * test ip connection
 *
 */
public class IpCheckThread extends Thread {

    @Override
    public void run() {
        // The ipcheck.url setting points the check elsewhere (the tests: at this machine).
        HttpGet httpGet = new HttpGet(System.getProperty("ipcheck.url", "http://checkip.dyndns.org"));
        HttpClient httpCLient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpCLient.execute(httpGet);

            String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            String msg = "result = " + result + "\uff0c resCode = " + httpResponse.getStatusLine().getStatusCode();

            Logger.log("open http", msg);
        } catch (Throwable e) {
            Logger.log("open http", "failed with exception! " + e.getMessage());
        }
    }
}
