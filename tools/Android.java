// Build steps that Maven lacks for an Android app: merge AAR classes, compile resources with aapt,
// filter the sources by the exclude list. Run as a single-file program: java tools/Android.java <step> ...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Android {
    public static void main(String[] a) throws Exception {
        // Each step takes its paths positionally: a missing argument throws
        // ArrayIndexOutOfBoundsException, and an unknown step name throws IllegalArgumentException
        // carrying that name.
        switch (a[0]) {
            case "unpack" -> unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            case "aapt" -> aapt(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), Path.of(a[4]));
            case "filter" -> filter(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    /** Merges each AAR's classes.jar and libs/*.jar into classes, and copies its res (rewritten for aapt v1). */
    static void unpack(Path aars, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        // Gathers the manifest package of each AAR that ships a non-blank R.txt; these end up in
        // packages.txt, which aapt reads for --extra-packages.
        List<String> packages = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the order of the AARs, so when two jars hold the same class path, the
            // copy from the AAR that sorts last is the one kept.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Every ".aar" in the name is removed, so "core-1.0.aar" becomes "core-1.0"; this
                // names the AAR's own folder under resOut and keeps resource sets apart.
                String name = aar.getFileName().toString().replace(".aar", "");
                String rtxt = "", manifest = "";
                Map<String, byte[]> res = new TreeMap<>();
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                        } else if (n.startsWith("res/")) {
                            // The first folder after "res/", for example "values-v31" from
                            // "res/values-v31/values.xml".
                            String dir = n.substring(4, n.indexOf('/', 4));
                            // Skips folders qualified -v30 through -v99, such as "values-v31" or
                            // "drawable-night-v33"; "values-v21" is kept.
                            if (dir.matches(".*-v(3[0-9]|[4-9][0-9])(-.*)?")) continue;
                            res.put(n, zip.getInputStream(e).readAllBytes());
                        } else if (n.equals("R.txt")) {
                            rtxt = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        } else if (n.equals("AndroidManifest.xml")) {
                            manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        }
                    }
                }
                // Macros from all of the AAR's XML are gathered before any file is rewritten,
                // because a file can use a macro that another file defines.
                Map<String, String> macros = new HashMap<>();
                for (byte[] b : res.values()) {
                    Matcher mm = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(new String(b, "UTF-8"));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2));
                }
                for (var r : res.entrySet()) {
                    // Keys start with "res/", so files land in resOut/<name>/res/..., which is the
                    // layout that aapt() searches for.
                    Path out = resOut.resolve(name).resolve(r.getKey());
                    Files.createDirectories(out.getParent());
                    byte[] bytes = r.getValue();
                    // Only XML is rewritten; other files, such as images, are copied byte for
                    // byte.
                    if (r.getKey().endsWith(".xml")) bytes = rewrite(new String(bytes, "UTF-8"), macros).getBytes("UTF-8");
                    Files.write(out, bytes);
                }
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (!rtxt.isBlank() && m.find()) packages.add(m.group(1));
            }
        }
        // The TreeSet removes duplicates and sorts, for example {b.x, a.y, a.y} gives "a.y:b.x";
        // the colon is the separator that --extra-packages expects.
        Files.writeString(resOut.resolve("packages.txt"), String.join(":", new TreeSet<>(packages)));
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        // Left unclosed here, because the caller's try-with-resources closes the underlying
        // stream.
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Because && binds tighter than ||, this skips directories and META-INF entries,
            // except those under META-INF/services/ and those ending in .kotlin_module.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // An entry whose path already exists overwrites the earlier file.
            Files.write(out, zin.readAllBytes());
        }
    }

    /** Rewrites resource XML that aapt v1 rejects. */
    static String rewrite(String x, Map<String, String> macros) {
        // Removes the macro definitions along with the whitespace before them; the next line puts
        // each macro's value in place of its @macro/ references.
        x = x.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        for (var e : macros.entrySet()) x = x.replace("@macro/" + e.getKey(), e.getValue());
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops the format from redeclared android: attributes; the next line does the same when
        // the attributes appear in the other order.
        x = x.replaceAll("<attr name=\"(android:\\w+)\" format=\"\\w+\"\\s*/>", "<attr name=\"$1\"/>");
        x = x.replaceAll("<attr format=\"\\w+\" name=\"(android:\\w+)\"\\s*/>", "<attr name=\"$1\"/>");
        x = x.replace("\"@id/", "\"@+id/");
        // A percentage dimension becomes a fraction item: <dimen name="w">50%</dimen> turns into
        // <item type="dimen" name="w" format="fraction">50%</item>.
        x = x.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        x = x.replace("android:lStar", "android_lStar");
        // Puts the attributes in a fixed order so that the check below sees an existing
        // declaration and does not add a second one.
        x = x.replace("<attr format=\"float\" name=\"android_lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        // Declares android_lStar once, at the start of <resources>, in styleable files that use it
        // but do not declare it.
        if (x.contains("android_lStar") && x.contains("<declare-styleable") && !x.contains("<attr name=\"android_lStar\" format"))
            x = x.replaceFirst("<resources([^>]*)>", "<resources$1><attr name=\"android_lStar\" format=\"float\"/>");
        return x;
    }

    /** Runs aapt over the app's res and the AARs' res; writes R for every package, the resource APK and Robolectric's config. */
    static void aapt(Path project, Path aarRes, Path target, Path testClasses) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // With several -S folders, aapt gives precedence to the first match from the left, so the
        // app's own res wins over the AARs' res; --auto-add-overlay lets the later folders add
        // resources that the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        try (Stream<Path> s = Files.list(aarRes)) {
            // Only subfolders that contain res are taken, so packages.txt, which is a file, is
            // left out.
            for (Path d : s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().toList())
                cmd.addAll(List.of("-S", d.resolve("res").toString()));
        }
        // aapt writes an R class into -J for each package listed here, as well as for the
        // manifest's package.
        String extra = Files.readString(aarRes.resolve("packages.txt")) + ":com.synevik.library:resources:res:app:app.chat.resources";
        cmd.addAll(List.of("--extra-packages", extra));
        // inheritIO sends aapt's messages to the build output; a nonzero exit stops the step
        // before any R.java is changed.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Drops the javadoc from the generated R files: javac reads them faster.
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path r : s.filter(f -> f.getFileName().toString().equals("R.java")).toList()) {
                String src = Files.readString(r).replaceAll("(?s)/\\*\\*.*?\\*/", "");
                Files.writeString(r, src);
            }
        }
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Absolute paths let the tests find the manifest, the resource APK and the assets from any
        // working directory.
        Files.writeString(cfg, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_merged_assets=" + assets.toAbsolutePath()
                + "\nandroid_custom_package=com.synevik.agent2\n");
    }

    /** Copies the sources, less the files that the exclude list names (one path a line, # comments). */
    static void filter(Path src, Path excludes, Path out) throws IOException {
        // Entries are trimmed and compared exactly with paths relative to src, so they must use
        // the platform's separator and have no leading "./".
        Set<String> skip = Files.readAllLines(excludes).stream().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            // Reverse order deletes the files before their folders; a failed delete is ignored,
            // and the copy below would then throw FileAlreadyExistsException.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                String rel = src.relativize(f).toString();
                if (skip.contains(rel)) continue;
                Path o = out.resolve(rel);
                Files.createDirectories(o.getParent());
                Files.copy(f, o);
            }
        }
    }
}
