/*
 * Builds file paths under the cache directory or a given root, and writes UTF-8 text to them.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * "app_cache:" stands for the app's cache directory; any other root is taken as a path. The
     * folder is created when missing.
     */
    public static File resolveFile(String root, String folder, String name) {
        File base = root.equals("app_cache:") ? App.context.getCacheDir() : new File(root);
        File dir = new File(base, folder);
        // The mkdirs result is not checked; a folder that cannot be made shows up only when
        // writing fails.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static void writeText(File file, String text) {
        // Opening without append replaces any existing content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are only printed, so callers cannot tell whether the text was written.
            e.printStackTrace();
        }
    }
}
