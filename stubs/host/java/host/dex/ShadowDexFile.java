// Host stand-in for what Android gives and Robolectric lacks: a shadow of dalvik.system.DexFile.
// On a device the app opens its own APK (getPackageCodePath) and the dex lists the app's classes;
// here the entries are the compiled classes of the class-path root (directory or jar) that holds
// the code that opened the DexFile.
package host.dex;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The name is ignored and nothing is opened, unlike DexFile, which opens the file and throws
     * IOException when it cannot.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    /**
     * Lists the caller's class-path root, never the named file as DexFile does.
     */
    @Implementation
    protected Enumeration<String> entries() throws IOException {
        String callerFile = callerClass().replace('.', '/') + ".class";
        URL url = ShadowDexFile.class.getClassLoader().getResource(callerFile);
        if (url == null) {
            throw new IOException("no compiled class " + callerFile);
        }
        List<String> names = new ArrayList<>();
        if ("jar".equals(url.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            // a private copy: closing the cached one would break class loading from that jar
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().forEach(entry -> addClassName(names, entry.getName()));
            }
        } else {
            Path root;
            try {
                root = Paths.get(url.toURI());
            } catch (Exception e) {
                throw new IOException(e);
            }
            for (int i = callerFile.split("/").length; i > 0; i--) {
                root = root.getParent();
            }
            Path base = root;
            try (Stream<Path> files = Files.walk(base)) {
                files.forEach(p -> addClassName(names, base.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        Collections.sort(names);
        return Collections.enumeration(names);
    }

    /**
     * The first class on the stack that is neither this shadow, DexFile, Robolectric nor the JDK.
     */
    private static String callerClass() throws IOException {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String name = frame.getClassName();
            if (!name.startsWith("host.dex.") && !name.startsWith("dalvik.") && !name.startsWith("org.robolectric.")
                    && !name.startsWith("java.") && !name.startsWith("jdk.") && !name.startsWith("sun.")) {
                return name.contains("$") ? name.substring(0, name.indexOf('$')) : name;
            }
        }
        throw new IOException("no caller of DexFile");
    }

    private static void addClassName(List<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
