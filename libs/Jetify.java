import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Rewrites one library built against the old support library to AndroidX with the served Jetifier
 * processor and its default mapping. Usage: java -cp JETIFIER_CLASSPATH Jetify.java IN.aar OUT.aar
 * (the file name must end in .aar or .jar). Skips the work when OUT is newer than IN.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]);
        File out = new File(args[1]);
        if (out.isFile() && out.lastModified() >= in.lastModified()) return;
        out.getAbsoluteFile().getParentFile().mkdirs();
        File tmp = new File(out.getAbsoluteFile().getParentFile(), "jetify-tmp-" + out.getName());
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                /* reversedMode */ false, /* rewritingSupportLib */ false,
                /* useFallbackIfTypeIsMissing */ true, /* allowAmbiguousPackages */ false,
                /* stripSignatures */ false, /* dataBindingVersion */ null);
        processor.transform2(Collections.singleton(new FileMapping(in, tmp)), false, false);
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Jetified " + in + " -> " + out);
    }
}
