/*
 * Fetches an image over HTTP on a worker thread. It opens the URL and copies the response into a
 * byte array in 1 KB chunks. It then closes the connection and stream, decodes the bytes into an
 * Image and passes it to HintManager.setImage. Each failure while connecting or reading reports
 * null through the same call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class ImageLoader implements Runnable {
    private final String url;
    private final HintManager listener;

    ImageLoader(HintManager listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public final void run() {
        HttpConnection connection = null;
        byte[] data = null;
        DataInputStream stream = null;

        try {
            connection = (HttpConnection)Connector.open(this.url);
            stream = new DataInputStream(connection.openInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads until read returns -1; each pass writes only the count actually read.
            byte[] chunk = new byte[1024];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                output.write(chunk, 0, read);
            }
            data = output.toByteArray();
        } catch (SecurityException e) {
            try {
                if (connection != null) {
                    connection.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException closeError) {
            }

            HintManager.setImage(this.listener, null);
            return;
        } catch (IOException e) {
            try {
                if (connection != null) {
                    connection.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException closeError) {
            }

            HintManager.setImage(this.listener, null);
            return;
        } catch (Throwable e) {
            try {
                if (connection != null) {
                    connection.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (IOException closeError) {
            }

            HintManager.setImage(this.listener, null);
            throw e;
        }

        try {
            if (connection != null) {
                connection.close();
            }

            stream.close();
        } catch (IOException e) {
        }

        // Reached only when reading finished without an exception, so data holds the full
        // response.
        HintManager.setImage(this.listener, Image.createImage(data, 0, data.length));
    }
}
