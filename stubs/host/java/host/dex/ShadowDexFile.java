// Host stand-in for what Android gives and Robolectric lacks: a shadow of dalvik.system.DexFile.
// On a device the APK's dex lists the app's classes; here the entries are the compiled classes of
// the class-path root (directory or jar) that holds the app's R class.
package host.dex;

import dalvik.system.DexFile;

import org.robolectric.RuntimeEnvironment;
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

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        String rClass = RuntimeEnvironment.getApplication().getPackageName().replace('.', '/') + "/R.class";
        URL url = ShadowDexFile.class.getClassLoader().getResource(rClass);
        if (url == null) {
            throw new IOException("no compiled classes found for " + rClass);
        }
        List<String> names = new ArrayList<>();
        if ("jar".equals(url.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                jar.stream().forEach(entry -> addClassName(names, entry.getName()));
            }
        } else {
            Path root;
            try {
                root = Paths.get(url.toURI());
            } catch (Exception e) {
                throw new IOException(e);
            }
            for (int i = rClass.split("/").length; i > 0; i--) {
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

    private static void addClassName(List<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
