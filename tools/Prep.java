/*
 * Prepares an Android app for plain Java compilation and Robolectric tests. main unpacks each
 * library archive: jars go into the class output, while resources, R.txt and manifests go into a
 * folder per library. It then copies the app sources, merges the manifests, runs aapt to generate
 * R classes and resources.apk, and writes a test config that points at both outputs. main assigns
 * the static base, build and appPackage fields before calling anything else, and every helper
 * resolves against them. unpackAar fills the resource-directory, package and manifest lists, which
 * mergeManifest and aapt then read, so the unpack loop must run first.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling (generate-sources):
 * unpacks the AAR libraries (classes into target/classes or target/test-classes, res for aapt),
 * merges the manifests, runs Debian's aapt to make the R classes and the resources apk,
 * writes Robolectric's test_config.properties, and lays out the app's sources to compile
 * (every file of src/main/java less those named in build/excluded.txt, unless all=true).
 *
 * Usage: java tools/Prep.java <basedir> <buildDir> <appPackage> <all>
 */
public class Prep {
    /**
     * Both are made absolute in main, so the paths written into the manifest and properties file
     * do not depend on the working directory.
     */
    static Path base, build;
    static String appPackage;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        appPackage = args[2];
        boolean all = Boolean.parseBoolean(args[3]);

        // Only archives in aars/test are unpacked; aars/main is consulted only for its file names.
        Path aarMain = build.resolve("aars/main"), aarTest = build.resolve("aars/test");
        Set<String> mainNames = names(aarMain);
        List<Path> resDirs = new ArrayList<>();
        List<String> extraPackages = new ArrayList<>();
        List<String> manifests = new ArrayList<>();
        for (Path aar : list(aarTest)) {
            // A file name also present in aars/main marks a main library, so foo.aar in both
            // folders goes to classes, while bar.aar only in aars/test goes to test-classes; the
            // resources of both still reach resDirs.
            boolean test = !mainNames.contains(aar.getFileName().toString());
            unpackAar(aar, test ? build.resolve("test-classes") : build.resolve("classes"), resDirs, extraPackages, manifests);
        }
        sources(all);
        Path manifest = mergeManifest(manifests);
        aapt(manifest, resDirs, extraPackages);
        // Written under test-classes so the file sits on the test classpath at
        // com/android/tools/test_config.properties.
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + build.resolve("resources.apk") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static Set<String> names(Path dir) throws IOException {
        return list(dir).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder counts as empty; the sort makes resDirs and the manifest order follow
        // file names, so repeated builds are identical.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpackAar(Path aar, Path classesOut, List<Path> resDirs, List<String> extraPackages, List<String> manifests) throws IOException {
        // Only a trailing .aar is stripped, so lib.aar unpacks into aar-unpacked/lib and a rebuild
        // overwrites the same files.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = build.resolve("aar-unpacked/" + name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                byte[] data = zip.getInputStream(e).readAllBytes();
                // The classes.jar and the jars under libs/ are flattened into classesOut; a class
                // file that two archives share ends up as whichever is written last.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzip(data, classesOut);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    // Only XML under res/ is rewritten; images and other binary resources are
                    // written byte for byte.
                    if (n.startsWith("res/") && n.endsWith(".xml")) data = fixRes(n, new String(data, "UTF-8")).getBytes("UTF-8");
                    Files.write(f, data);
                }
            }
        }
        Path mf = out.resolve("AndroidManifest.xml");
        // Without a manifest the library contributes no manifest, no package and no resource
        // folder, even when it has res/.
        if (!Files.exists(mf)) return;
        String m = Files.readString(mf);
        manifests.add(m);
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
        Path rtxt = out.resolve("R.txt");
        // The first package attribute in the text is used; it is added only when R.txt exists and
        // is non-empty and the package differs from the app's, so no duplicate R class is
        // generated for the app package.
        if (pm.find() && Files.exists(rtxt) && Files.size(rtxt) > 0 && !pm.group(1).equals(appPackage)) extraPackages.add(pm.group(1));
        if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
    }

    static void unzip(byte[] jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Because && binds tighter than ||, this skips directories plus META-INF entries
                // other than services files and .kotlin_module files.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")
                        && !e.getName().endsWith(".kotlin_module")) continue;
                Path f = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dest, for example through "../", are
                // skipped.
                if (!f.startsWith(dest)) continue;
                Files.createDirectories(f.getParent());
                Files.write(f, in.readAllBytes());
            }
        }
    }

    /** Debian's aapt (v1) rejects a few aapt2-only constructs; rewrite them. */
    static String fixRes(String path, String xml) {
        // Any values folder matches, including qualified ones such as values-v21; <id name="x"/>
        // and an empty <id name="x"></id> both become <item type="id" name="x"/>.
        if (path.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Within each declare-styleable block, attrs naming android: attributes lose their
            // format, so <attr name="android:text" format="string"/> becomes <attr
            // name="android:text"/>.
            Matcher ds = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (ds.find()) {
                Matcher at = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(ds.group());
                StringBuilder b = new StringBuilder();
                while (at.find()) at.appendReplacement(b, Matcher.quoteReplacement(at.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                at.appendTail(b);
                String block = b.toString();
                ds.appendReplacement(sb, Matcher.quoteReplacement(block));
            }
            ds.appendTail(sb);
            return sb.toString();
        }
        // For layouts and other non-values XML, every "@id/ reference becomes "@+id/, so an id
        // referenced before its declaration is created rather than rejected.
        return xml.replace("\"@id/", "\"@+id/");
    }

    static void sources(boolean all) throws IOException {
        Path src = base.resolve("src/main/java"), out = build.resolve("app-src");
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("build/excluded.txt");
        // Entries are matched against the path relative to base, such as src/main/java/a/B.java;
        // blank lines and lines starting with # are ignored, and all=true ignores the list
        // entirely.
        if (!all && Files.exists(list)) {
            for (String l : Files.readAllLines(list)) {
                l = l.trim();
                if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
            }
        }
        // Wiped first because Files.copy fails on an existing target, and because a file excluded
        // since the last run must not linger.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = base.relativize(f).toString();
                if (excluded.contains(rel)) continue;
                Path t = out.resolve(src.relativize(f));
                Files.createDirectories(t.getParent());
                Files.copy(f, t);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child before its parent, so each directory is empty when it
            // is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static Path mergeManifest(List<String> manifests) throws IOException {
        String app = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // Components that several libraries declare (Firebase's ComponentDiscoveryService) become one, with all their children.
        Map<String, String[]> components = new LinkedHashMap<>();
        Set<String> others = new LinkedHashSet<>();
        Pattern body = Pattern.compile("(?s)<application[^>]*?(/>|>(.*?)</application>)");
        Pattern element = Pattern.compile("(?s)<(activity|activity-alias|service|provider|receiver|meta-data|uses-library|property)\\b([^>]*?)(/>|>(.*?)</\\1>)");
        for (String m : manifests) {
            Matcher b = body.matcher(m);
            // A library manifest whose application element is self-closing or absent adds nothing.
            if (!b.find() || b.group(2) == null) continue;
            Matcher e = element.matcher(b.group(2));
            while (e.find()) {
                Matcher n = Pattern.compile("android:name=\"([^\"]+)\"").matcher(e.group(2));
                String tag = e.group(1);
                // meta-data, uses-library, property and any component without android:name are
                // kept as written, with exact duplicates dropped by the set.
                if (tag.equals("meta-data") || tag.equals("uses-library") || tag.equals("property") || !n.find()) {
                    others.add(e.group());
                    continue;
                }
                // Same tag and name across libraries gives one component: the first library's
                // attributes are kept and the inner bodies are concatenated. Two services with one
                // meta-data each become one service with two.
                String key = tag + ":" + n.group(1);
                String inner = e.group(4) == null ? "" : e.group(4);
                String[] known = components.get(key);
                if (known == null) components.put(key, new String[] {tag, e.group(2), inner});
                else known[2] = known[2] + "\n" + inner;
            }
        }
        StringBuilder extra = new StringBuilder();
        for (String o : others) extra.append(o).append('\n');
        // Self-closing components are rebuilt as open and close tags, with an empty body when
        // there are no children.
        for (String[] c : components.values()) extra.append('<').append(c[0]).append(c[1]).append('>').append(c[2]).append("</").append(c[0]).append(">\n");
        // ${applicationId} is replaced only in the library entries appended here, not in the app's
        // own manifest text.
        String merged = app.replace("</application>", extra.toString().replace("${applicationId}", appPackage) + "</application>");
        // Library entries may carry tools: attributes, so the prefix is declared when the app
        // manifest lacks it.
        if (!merged.contains("xmlns:tools")) merged = merged.replaceFirst("<manifest ", "<manifest xmlns:tools=\"http://schemas.android.com/tools\" ");
        Path out = build.resolve("AndroidManifest.xml");
        Files.writeString(out, merged);
        return out;
    }

    static void aapt(Path manifest, List<Path> resDirs, List<String> extraPackages) throws Exception {
        Path rDir = build.resolve("generated-sources/r");
        Path appRes = build.resolve("app-res");
        // The app's resources are processed in a copy, so fixRes and the later deletion of
        // rejected files never touch src/main/res.
        deleteTree(appRes);
        Path srcRes = base.resolve("src/main/res");
        if (Files.isDirectory(srcRes)) {
            try (Stream<Path> s = Files.walk(srcRes)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = srcRes.relativize(f).toString();
                    Path t = appRes.resolve(rel);
                    Files.createDirectories(t.getParent());
                    if (rel.endsWith(".xml")) Files.writeString(t, fixRes("res/" + rel, Files.readString(f)));
                    else Files.copy(f, t);
                }
            }
        }
        for (int attempt = 0; ; attempt++) {
            // Cleared on each attempt so R files from a failed run do not survive.
            deleteTree(rDir);
            Files.createDirectories(rDir);
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk"));
            if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
            for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
            Path assets = base.resolve("src/main/assets");
            if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            // The library packages are joined with ':' and the fixed package is always last:
            // ["a.b","c.d"] gives "a.b:c.d:" plus the fixed package, and an empty list gives the
            // fixed package alone.
            cmd.addAll(List.of("--custom-package", appPackage, "--extra-packages",
                    String.join(":", extraPackages) + (extraPackages.isEmpty() ? "" : ":") + "com.jalvibex.library",
                    "-J", rDir.toString(), "-F", build.resolve("resources.apk").toString()));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // The output, with stderr merged, is read to the end before waitFor, so a full pipe
            // cannot stall aapt.
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() == 0) return;
            System.out.println(out);
            // A resource file that aapt rejects is left out (and named), so that one broken file does not stop the build.
            Set<Path> bad = new TreeSet<>();
            // Only paths under app-res followed by a colon are collected; errors in library
            // resources leave the set empty and end the build.
            Matcher m = Pattern.compile("(" + Pattern.quote(appRes.toString()) + "/[^:\\s]+):").matcher(out);
            while (m.find()) bad.add(Paths.get(m.group(1)));
            // An attempt that fails with attempt 21 throws, so aapt runs at most 22 times.
            if (bad.isEmpty() || attempt > 20) throw new IllegalStateException("aapt failed");
            for (Path b : bad) {
                System.out.println("WARNING: resource left out of this build: src/main/res/" + appRes.relativize(b));
                Files.deleteIfExists(b);
            }
        }
    }
}
