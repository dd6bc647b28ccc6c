/*
 * Downloads text from the URL that HintManager.getUrl supplies and hands it to HintManager.setText
 * on a worker thread. Each byte becomes one char, so the response is read as single-byte
 * characters without charset decoding.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class TextLoader implements Runnable {
    private final HintManager listener;

    TextLoader(HintManager listener) {
        this.listener = listener;
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream stream = null;
        StringBuffer buffer = new StringBuffer();

        try {
            connection = (HttpConnection)Connector.open(HintManager.getUrl(this.listener));
            stream = connection.openInputStream();

            int read;
            while((read = stream.read()) != -1) {
                buffer.append((char)read);
            }
        } catch (IOException e) {
            return;
        } catch (SecurityException e) {
            return;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }

            // Sits in the finally block, so it runs even after an IOException or
            // SecurityException, passing whatever was read, possibly an empty string.
            HintManager.setText(this.listener, buffer.toString());
        }

    }
}
