package unnamed;

import bbs.framework.starter.BBSStarter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Resource reading, text splitting and small number helpers.
 */
public final class MathUtil {
    /**
     * Returns the bytes of /res/ + path from the classpath, or null when it cannot be read.
     */
    public static byte[] readFile(Screen screen, String path) {
        InputStream in = screen.getClass().getResourceAsStream("/res/" + path);
        if (in == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[1024];
            int read;
            while ((read = in.read(chunk)) != -1)
                out.write(chunk, 0, read);
            in.close();
        } catch (Exception e) {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Cuts text at every character of delimiters. Empty pieces are dropped, so "a,,b" gives
     * {"a", "b"} and CR LF line ends give no empty lines.
     */
    public static String[] split(String text, String delimiters) {
        Vector pieces = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || delimiters.indexOf(text.charAt(i)) != -1) {
                if (i > start)
                    pieces.addElement(text.substring(start, i));
                start = i + 1;
            }
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    public static int clamp(int value, int min, int max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    /**
     * Asks the phone to open the address.
     */
    public static void openUrl(BBSStarter starter, String url) {
        try {
            starter.platformRequest(url);
        } catch (Exception e) {
            // the phone cannot open it
        }
    }
}
