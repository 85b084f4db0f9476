/*
 * Rewrites compiled classes in place so that their references to the old support library name
 * androidx and material classes instead. main builds one Remapper from MAP. It then walks each
 * directory argument for .class files and passes every file that still mentions the support
 * package through ASM's ClassReader, ClassRemapper and ClassWriter, writing the result over the
 * original file.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Jetifier for the served AARs that were built against the old support library
 * (SmartRefreshLayout 2.0.5, JiaoZi 7.0.5): rewrites their android.support references to the
 * androidx classes on the class path, in place. Usage: java -cp asm:asm-commons Jetify.java DIR...
 */
public class Jetify {

    /**
     * Prefixes are tried top to bottom and the first match wins, so whole class names sit above
     * the package prefix they share: "android/support/v4/view/ViewPager$OnPageChangeListener"
     * becomes "androidx/viewpager/widget/ViewPager$OnPageChangeListener", not an
     * androidx/core/view name.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/view/", "androidx/appcompat/view/"},
    };

    public static void main(String[] args) throws IOException {
        // ClassRemapper calls map for every internal class name it meets; a name matching no entry
        // comes back unchanged.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        return m[1] + name.substring(m[0].length());
                    }
                }
                return name;
            }
        };
        for (String dir : args) {
            Path root = Paths.get(dir);
            // An argument that is not a directory is skipped without a message.
            if (!Files.isDirectory(root)) continue;
            List<Path> classes;
            // The walk is collected into a list first, and try-with-resources closes the stream
            // before any file is rewritten.
            try (Stream<Path> s = Files.walk(root)) {
                classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : classes) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 turns each byte into one char, so the plain ASCII package text in the
                // constant pool is found without decoding. Classes lacking it are not rewritten at
                // all.
                if (!new String(in, java.nio.charset.StandardCharsets.ISO_8859_1).contains("android/support/")) continue;
                // Flags 0 recompute neither max stack nor frames; renaming types leaves both sizes
                // unchanged.
                ClassWriter w = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(w, remapper), 0);
                Files.write(p, w.toByteArray());
            }
        }
    }
}
