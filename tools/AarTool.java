/*
 * Runs a staged build from the key=value arguments that main stores in the static arg map. Sources
 * are mirrored, selected AARs are jetified, their class jars are merged into one classes
 * directory, and their resources are rewritten and linked by aapt together with the app's. It then
 * writes a Robolectric properties file. main fixes the order, and each stage receives the AAR list
 * the previous one returned, so the unzip and resource stages see jetified copies in place of
 * their originals. On a rerun, stamps of AAR paths and sizes, file times and a cached attribute
 * list let the costly stages skip work.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, Java's source launcher) in generate-sources:
 * 1. mirrors src/main/java into srcOut, leaving out the sources that left-out.txt names;
 * 2. rewrites the AARs that jetify= names (built on the old support library) to AndroidX with
 *    jetifier, then unzips each AAR's classes.jar and libs/*.jar into the classes directory;
 * 3. copies each AAR's res, made readable for Debian's aapt (API 29), and links them with the
 *    app's res into R sources and a resources file;
 * 4. writes the Robolectric test config.
 */
public class AarTool {
    /**
     * Filled once by main and read by every stage; the value is everything after the first '=', so
     * "a=b=c" maps a to "b=c", and a repeated key keeps its last value.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            // An argument with no '=' makes indexOf return -1, so substring(0, -1) throws before
            // any stage runs.
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        filterSources(Paths.get(arg.get("src")), Paths.get(arg.get("leftOut")), Paths.get(arg.get("srcOut")));
        Path work = Paths.get(arg.get("workDir"));
        List<Path> aars;
        try (Stream<Path> s = Files.walk(Paths.get(arg.get("aarDir")))) {
            // Sorting fixes the AAR order, which sets the numbered resource folders, the order of
            // aapt's -S list, and which jar's copy of a class file is written last.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // From here on, the list holds the jetified copies in place of the matching originals, in
        // the same order.
        aars = jetify(aars, work);
        unzipClasses(aars, Paths.get(arg.get("classesDir")), work);
        List<String[]> libs = prepareRes(aars, work);
        aapt(libs, work);
        testConfig(work);
    }

    // 1. Sources: each line of left-out.txt is a glob over paths relative to src/main/java
    //    ("dir/" leaves out a whole folder); '#' starts a comment.
    static void filterSources(Path src, Path list, Path out) throws IOException {
        List<PathMatcher> out_ = new ArrayList<>();
        List<String> prefixes = new ArrayList<>();
        if (Files.exists(list)) {
            for (String l : Files.readAllLines(list)) {
                // Strips everything from the first '#' to the end of the line, so "foo/Bar.java #
                // old" becomes "foo/Bar.java".
                l = l.replaceAll("#.*", "").trim();
                if (l.isEmpty()) continue;
                // A trailing '/' is a plain prefix test on the slash-separated relative path, so
                // "util/" leaves out "util/A.java" and everything under util, but not
                // "x/util/A.java".
                if (l.endsWith("/")) prefixes.add(l);
                else out_.add(FileSystems.getDefault().getPathMatcher("glob:" + l));
            }
        }
        Set<Path> keep = new HashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            Path rel = src.relativize(f);
            // Backslashes are turned into '/' so prefixes written with '/' also match on Windows
            // paths.
            String r = rel.toString().replace('\\', '/');
            // Globs are matched against the relative Path, where '*' stays within one folder, so
            // "*.java" matches only files directly under src.
            if (prefixes.stream().anyMatch(r::startsWith) || out_.stream().anyMatch(m -> m.matches(rel))) continue;
            Path t = out.resolve(rel);
            keep.add(t);
            // Skips the copy when size and modification time already match; COPY_ATTRIBUTES below
            // keeps the source's time, so an unchanged file matches on the next run.
            if (Files.exists(t) && Files.size(t) == Files.size(f)
                    && Files.getLastModifiedTime(t).equals(Files.getLastModifiedTime(f))) continue;
            Files.createDirectories(t.getParent());
            Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        // Deletes any file in out that this run did not keep, such as a newly left-out or removed
        // source; emptied folders are left in place.
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!keep.contains(p)) Files.delete(p);
                }
            }
        }
        System.out.println("[aar-tool] sources compiled: " + keep.size() + " of " + files.size());
    }

    // 2. Classes. An AAR whose path holds a part of jetify= (comma-separated) is used as jetifier
    //    rewrites it (classes, layouts and manifest) into work/jetified.
    static List<Path> jetify(List<Path> aars, Path work) throws IOException {
        // With no jetify= the split yields one empty part, which the isEmpty test below ignores,
        // so no AAR is jetified.
        List<String> parts = Arrays.asList(arg.getOrDefault("jetify", "").split(","));
        List<Path> out = new ArrayList<>();
        for (Path aar : aars) {
            String p = aar.toString().replace('\\', '/');
            // A part matches anywhere in the path, so "support-v4" selects
            // ".../support-v4-28.0.0.aar".
            if (parts.stream().noneMatch(j -> !j.isEmpty() && p.contains(j))) {
                out.add(aar);
                continue;
            }
            Path t = work.resolve("jetified").resolve(aar.getFileName());
            // Reruns jetifier only when the output is missing or older than its input AAR.
            if (!Files.exists(t) || Files.getLastModifiedTime(t).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                Files.createDirectories(t.getParent());
                // Jetifier's default config drives the rewrite from the original AAR file to t.
                Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                        false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                        .transform2(Set.of(new FileMapping(aar.toFile(), t.toFile())), true, false);
                System.out.println("[aar-tool] jetified " + aar.getFileName());
            }
            out.add(t);
        }
        return out;
    }

    /**
     * The stamp is one "path size" line per AAR in list order, so adding, removing, reordering or
     * resizing an AAR changes it.
     */
    static String stamp(List<Path> aars) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Path p : aars) b.append(p).append(' ').append(Files.size(p)).append('\n');
        return b.toString();
    }

    static void unzipClasses(List<Path> aars, Path classes, Path work) throws IOException {
        Path mark = classes.resolve(".aar-stamp");
        String st = stamp(aars);
        // A matching stamp means these AARs were already extracted, so the whole step is skipped.
        if (Files.exists(mark) && Files.readString(mark).equals(st)) return;
        Files.createDirectories(classes);
        for (Path aar : aars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // Each nested jar is read as a stream straight from the outer zip, without
                        // writing it to disk first.
                        try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
                            unzipJar(in, classes);
                        }
                    }
                }
            }
        }
        // The stamp is written only after every AAR is extracted, so a run that fails partway
        // redoes the step next time.
        Files.writeString(mark, st);
    }

    static void unzipJar(ZipInputStream in, Path out) throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String n = e.getName();
            // Directory entries, jar manifests, multi-release folders, module-info classes and
            // signature files are not copied into the shared classes directory.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/")
                    || n.endsWith("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path t = out.resolve(n);
            Files.createDirectories(t.getParent());
            // Copies the current entry up to its end; REPLACE_EXISTING means a class found in two
            // jars keeps the later jar's copy.
            Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // 3. Resources
    static Set<String> frameworkAttrs(Path work) throws Exception {
        // The attribute list is computed once per work directory and reused after that.
        Path cache = work.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", arg.get("framework")).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            // Collects NAME from each "android:attr/NAME:" in aapt's dump, reading the output
            // before waitFor so a full pipe cannot stall the process.
            Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) names.add(m.group(1));
            // On a failed dump the cache is not written, so the next run tries again.
            if (p.waitFor() != 0) throw new IllegalStateException("aapt dump resources failed");
            Files.createDirectories(work);
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /** Returns {package, res dir or null} for each AAR that has resources or an R.txt. */
    static List<String[]> prepareRes(List<Path> aars, Path work) throws Exception {
        Path resRoot = work.resolve("aar-res");
        Path mark = work.resolve("aar-res.stamp");
        Path listFile = work.resolve("aar-res.list");
        String st = stamp(aars);
        if (Files.exists(mark) && Files.readString(mark).equals(st)) {
            // split with -1 keeps the trailing empty field, so an entry written with no res dir is
            // read back as null.
            return Files.readAllLines(listFile).stream().map(l -> l.split("\t", -1))
                    .map(a -> new String[]{a[0], a[1].isEmpty() ? null : a[1]}).collect(Collectors.toList());
        }
        Set<String> fw = frameworkAttrs(work);
        // The old tree is cleared so folders of removed AARs are not passed to aapt.
        deleteTree(resRoot);
        List<String[]> libs = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        int n = 0;
        for (Path aar : aars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                ZipEntry man = z.getEntry("AndroidManifest.xml");
                if (man == null) continue;
                String manifest = new String(z.getInputStream(man).readAllBytes(), StandardCharsets.UTF_8);
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (!pm.find()) continue;
                String pkg = pm.group(1);
                ZipEntry rtxt = z.getEntry("R.txt");
                // An R.txt of size 0 does not count; an unknown size (-1) does.
                boolean hasR = rtxt != null && rtxt.getSize() != 0;
                // Each AAR that has a package gets a numbered folder such as "000-androidx.core",
                // which stays unique when two AARs share a package.
                Path dir = resRoot.resolve(String.format("%03d-%s", n++, pkg));
                boolean hasRes = false;
                Set<String> ids = new TreeSet<>();
                for (ZipEntry e : Collections.list(z.entries())) {
                    // Entries in folders for API levels above 29 are dropped before copying.
                    if (e.isDirectory() || !e.getName().startsWith("res/") || newerThanFramework(e.getName())) continue;
                    Path t = dir.resolve(e.getName().substring(4));
                    Files.createDirectories(t.getParent());
                    byte[] data = z.getInputStream(e).readAllBytes();
                    if (e.getName().endsWith(".xml")) {
                        String x = fixXml(new String(data, StandardCharsets.UTF_8), fw);
                        // Each id created with @+id in the rewritten XML is collected, then
                        // declared explicitly below.
                        Matcher im = Pattern.compile("@\\+id/(\\w+)").matcher(x);
                        while (im.find()) ids.add(im.group(1));
                        data = x.getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(t, data);
                    hasRes = true;
                }
                if (!ids.isEmpty()) {
                    Files.createDirectories(dir.resolve("values"));
                    Files.writeString(dir.resolve("values/aar-tool-ids.xml"), "<resources>\n" + ids.stream()
                            .map(i -> "<item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
                }
                // The first AAR with a given package is listed if it has res or an R.txt (with a
                // null dir when it has only R.txt); a later AAR with the same package is listed
                // only if it has res.
                if ((hasRes || hasR) && seen.add(pkg)) libs.add(new String[]{pkg, hasRes ? dir.toString() : null});
                else if (hasRes) libs.add(new String[]{pkg, dir.toString()});
            }
        }
        // The list is written before the stamp, so an interrupted run has no matching stamp and
        // rebuilds both.
        Files.write(listFile, libs.stream().map(a -> a[0] + "\t" + (a[1] == null ? "" : a[1])).collect(Collectors.toList()));
        Files.writeString(mark, st);
        return libs;
    }

    /** Folders for API levels above the framework's (29) name resources that it lacks. */
    static boolean newerThanFramework(String entry) {
        // "res/drawable-v31/a.xml" gives 31 > 29 and is dropped; "res/values-v21/" and
        // "res/values/" are kept.
        Matcher m = Pattern.compile("-v(\\d+)(-|/)").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** aapt1 knows no id, macro, overlayable, staging-public-group or public tags in libraries, nor attrs newer than its framework. */
    static String fixXml(String s, Set<String> fw) {
        // A self-closing id tag becomes an item of type id.
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // A dimen whose value ends in '%' becomes an item of type dimen with the same value.
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        s = s.replaceAll("(?s)<macro\\b[^>]*?/>|<macro\\b.*?</macro>", "");
        s = s.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
        s = s.replaceAll("(?s)<staging-public-group(-final)?\\b.*?</staging-public-group(-final)?>", "");
        s = s.replaceAll("(?s)<public-group\\b.*?</public-group>|<public\\b[^>]*/>", "");
        StringBuffer b = new StringBuffer();
        // Three forms are matched: an attr in a styleable, a style item, and an attribute on an
        // element, each naming an android: attribute; the required leading whitespace leaves
        // xmlns:android untouched.
        Matcher m = Pattern.compile("(?s)<attr\\b[^>]*?name=\"android:(\\w+)\"[^>]*?/>|<item\\s+name=\"android:(\\w+)\"[^>]*?>.*?</item>|\\sandroid:(\\w+)=\"[^\"]*\"").matcher(s);
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            // A kept styleable attr is reduced to its bare name, and the other two forms are kept
            // as matched.
            String keep = m.group(1) != null ? "<attr name=\"android:" + name + "\"/>" : m.group();
            // Names missing from the framework are removed, so an item named android:lStar
            // disappears when the dump lacks lStar; quoteReplacement stops '$' or '\' in the
            // matched text from being treated as group references.
            m.appendReplacement(b, fw.contains(name) ? Matcher.quoteReplacement(keep) : "");
        }
        m.appendTail(b);
        return b.toString();
    }

    static void aapt(List<String[]> libs, Path work) throws Exception {
        Path rDir = Paths.get(arg.get("rJavaDir"));
        // Clearing the R directory removes R files of libraries no longer present.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path res = Paths.get(arg.get("res"));
        Files.createDirectories(res);
        // The app's res goes first in the -S list, so aapt prefers its resources over the library
        // folders added after it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", arg.get("manifest"), "-I", arg.get("framework"), "-J", rDir.toString(),
                "-F", work.resolve("resources.ap_").toString(), "--min-sdk-version", arg.get("minSdk"), "-S", res.toString()));
        for (String[] l : libs) if (l[1] != null) { cmd.add("-S"); cmd.add(l[1]); }
        Path assets = Paths.get(arg.get("assets"));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        String appPkg = appPackage();
        Set<String> extra = new LinkedHashSet<>();
        // The linked set drops duplicates and the app's own package while keeping library order;
        // if it ends up empty, an empty string is still passed.
        for (String[] l : libs) if (!l[0].equals(appPkg)) extra.add(l[0]);
        cmd.add("--extra-packages");
        cmd.add(String.join(":", extra));
        // Saves the exact command line in the work directory.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read before waitFor and printed to stderr only when aapt fails.
        String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(outText);
            throw new IllegalStateException("aapt failed");
        }
        rewriteR(rDir, appPkg, extra);
    }

    static String appPackage() throws IOException {
        // The first package attribute in the manifest is used, and the file is read again on each
        // call.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(Paths.get(arg.get("manifest"))));
        if (!m.find()) throw new IllegalStateException("manifest has no package");
        return m.group(1);
    }

    /** The app's R keeps the fields; each library's R becomes empty subclasses of it. */
    static void rewriteR(Path rDir, String appPkg, Set<String> extra) throws IOException {
        Path appR = rDir.resolve(appPkg.replace('.', '/')).resolve("R.java");
        // Inner classes lose final so the library R classes written below can extend them.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        List<String> inner = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) inner.add(m.group(1));
        // If styleable has ColorStateListItem_lStar but not the android_ form, an alias field with
        // that name is added that points at the existing field.
        if (r.matches("(?s).*int ColorStateListItem_lStar\\s*=.*") && !r.contains("ColorStateListItem_android_lStar")) {
            r = r.replace("public static class styleable {", "public static class styleable {\n        public static final int ColorStateListItem_android_lStar = "
                    + appPkg + ".R.styleable.ColorStateListItem_lStar;");
        }
        Files.writeString(appR, r);
        for (String pkg : extra) {
            StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // For app "com.example", each library R gets classes like "id extends
            // com.example.R.id", so a field reached through the library's R resolves to the app's
            // inherited static field.
            for (String c : inner) b.append("    public static final class ").append(c).append(" extends ").append(appPkg).append(".R.").append(c).append(" {}\n");
            b.append("}\n");
            Path t = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(t.getParent());
            // Replaces any R.java already at that path.
            Files.writeString(t, b.toString());
        }
    }

    // 4. Robolectric
    static void testConfig(Path work) throws IOException {
        // The file goes under com/android/tools in testConfigDir, the classpath location where
        // Robolectric reads its config.
        Path dir = Paths.get(arg.get("testConfigDir")).resolve("com/android/tools");
        Files.createDirectories(dir);
        Path assets = Paths.get(arg.get("assets"));
        if (!Files.isDirectory(assets)) {
            // Without an assets directory, an empty one is created so the property still names an
            // existing folder.
            assets = work.resolve("merged-assets");
            Files.createDirectories(assets);
        }
        Files.writeString(dir.resolve("test_config.properties"),
                "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n"
                        + "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                        + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                        + "android_custom_package=" + appPackage() + "\n");
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts "a/b/c" before "a/b", so each folder is emptied before it is
            // deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
