// Build helper run by maven-antrun-plugin before compile (see pom.xml):
// jetifies the support-library AARs, unpacks every AAR, patches the aapt2-only forms in their resources,
// puts their classes on the class path, runs aapt on the app's and the libraries' resources, and writes
// an R class for each library package with the app's resource ids.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * A library whose manifest declares this package gets no R from writeR, since aapt's -J output
     * already holds the app's own R.
     */
    static final String APP_PACKAGE = "com.dalsaren.humanos";
    /**
     * Name prefixes of the libraries sent through Jetifier before unpacking, matched with
     * startsWith against the AAR file name without ".aar".
     */
    static final List<String> JETIFY = List.of("library-3.1.0", "caldroid-");
    /**
     * Prefixes of libraries whose classes go to test-classes and whose res folders are kept out of
     * the aapt call.
     */
    static final List<String> TEST_ONLY = List.of("monitor-", "espresso-idling-resource-");

    public static void main(String[] args) throws Exception {
        // Arguments in order: the build output folder, the project base folder, and the framework
        // resource file handed to aapt as -I.
        Path target = Paths.get(args[0]), base = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path aars = target.resolve("aars");
        List<Path> files;
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            // Sorted so the unpack order and the order of -S folders given to aapt are the same on
            // every run.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> resDirs = new ArrayList<>();
        for (Path aar : files) {
            // replace drops every ".aar" in the name, so "caldroid-x.aar" becomes "caldroid-x",
            // which is also its folder under target/aars.
            String name = aar.getFileName().toString().replace(".aar", "");
            boolean testOnly = TEST_ONLY.stream().anyMatch(name::startsWith);
            Path dir = aars.resolve(name);
            // The .done marker is created last, so an AAR whose unpack failed part way is redone
            // on the next run; once it exists, unpacking, class copying and resource patching are
            // all skipped for that AAR.
            if (!Files.exists(dir.resolve(".done"))) {
                if (JETIFY.stream().anyMatch(name::startsWith)) {
                    Path out = target.resolve("jetified").resolve(name + ".aar");
                    Files.createDirectories(out.getParent());
                    // Jetifier writes a transformed copy under target/jetified, and aar is
                    // repointed so the unzip below reads that copy instead.
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                            false, false, null).transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
                    aar = out;
                }
                unzip(Files.readAllBytes(aar), dir);
                Path classes = target.resolve(testOnly ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // classes.jar and every jar under libs/ are unpacked straight into the class
                // output folder, replacing files of the same name; test-only libraries land in
                // test-classes.
                for (Path jar : jars) unzip(Files.readAllBytes(jar), classes);
                patchResources(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // Runs whether or not the unpack was skipped, so aapt always gets every non-test
            // library res folder.
            if (!testOnly && Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
        }

        Path rDir = target.resolve("generated-sources/r");
        Path android = target.resolve("android");
        Files.createDirectories(rDir);
        Files.createDirectories(android);
        // -J writes the app's R.java under generated-sources/r, -F writes the packaged resources,
        // and --output-text-symbols writes the R.txt that the id map below is read from.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rDir.toString(), "-F", android.resolve("resources.ap_").toString(),
                "--output-text-symbols", android.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any library R is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // Limit 4 keeps the rest of the line in f[3]: "int id toolbar 0x7f0a0001" gives key
            // "id toolbar" and value "0x7f0a0001", and a styleable line keeps its whole brace list
            // as the value.
            String[] f = line.split(" ", 4);
            appIds.put(f[1] + " " + f[2], f[3]);
        }
        for (Path aar : files) {
            Path dir = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
            Path rTxt = dir.resolve("R.txt");
            // Only AARs that ship a non-empty R.txt get an R class.
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0) continue;
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // The first package attribute in the manifest names the R class; no match, or the
            // app's own package, means no file.
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) continue;
            writeR(m.group(1), Files.readAllLines(rTxt), appIds, rDir);
        }
    }

    /**
     * Rebuilds a library's R from its R.txt, using the app's id wherever the app's R.txt has the
     * same type and name, so library code sees the ids aapt gave the merged resources; a symbol
     * absent from the app keeps the library's value. The TreeMap orders the nested classes by type
     * name.
     */
    static void writeR(String pkg, List<String> symbols, Map<String, String> appIds, Path rDir) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            // Blank or short lines are skipped.
            if (f.length < 4) continue;
            String value = appIds.getOrDefault(f[1] + " " + f[2], f[3]);
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("        public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> sb.append("    public static final class ").append(type).append(" {\n")
                .append(body).append("    }\n"));
        sb.append("}\n");
        // Dots become folders, e.g. androidx.appcompat goes to
        // generated-sources/r/androidx/appcompat/R.java, overwritten each run.
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }

    static void patchResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml, StandardCharsets.UTF_8), patched;
            // startsWith also covers qualified folders such as values-v21.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // The two attr patterns cover format before and after name; only self-closing tags
                // match.
                patched = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>")
                        .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
            } else {
                // A plain text replace, so every quoted "@id/ in the file changes, e.g.
                // "@id/title" becomes "@+id/title".
                patched = text.replace("\"@id/", "\"@+id/");
            }
            // Files are rewritten only when something changed.
            if (!patched.equals(text)) Files.writeString(xml, patched, StandardCharsets.UTF_8);
        }
    }

    /**
     * Extracts each file entry of an in-memory zip under dest, skipping directory entries and the
     * jar manifest; Files.copy reads the current entry only up to its end.
     */
    static void unzip(byte[] zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // After normalize, a name like "../x" resolves outside dest, so such entries are
                // skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
