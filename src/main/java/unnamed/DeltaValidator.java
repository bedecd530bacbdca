/*
 * Decides from the file's first four bytes alone whether it looks like a ZIP archive; the rest of
 * the file is not read.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Checks that a file is an update package: a readable ZIP archive (it starts with "PK\3\4"). */
public class DeltaValidator {

    public static boolean isValid(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Missing files, directories and files under four bytes fail before anything is opened.
        if (!file.isFile() || file.length() < 4) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A short read fails at once; there is no loop to read more bytes.
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // Bytes 2 and 3 are compared with the numbers 3 and 4, not the characters '3' and '4'.
        return head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
    }
}
