/*
 * Unpacks each library archive, copies the classes from its jars into the class folders, and
 * collects its resource folders and package names for a single aapt run. The steps must run in
 * order: resources are patched before aapt reads them, and the properties file is written last
 * because it points at the resource package aapt has just written. Archives that appear only in
 * the test list feed the test class folder and add no resources or packages.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by the pom in generate-sources (JDK only): unpacks the AARs that
 * maven-dependency-plugin copied into target/aars (and the test-only ones in target/aars-test),
 * puts their classes on the class paths, runs Debian's aapt over the app's and the libraries'
 * resources to make R and the resource package, and writes Robolectric's test_config.properties.
 *
 * Usage: java tools/AndroidBuild.java BASEDIR TARGETDIR
 */
public class AndroidBuild {

    /**
     * Passed to aapt with -I as the framework to link against, so the build fails unless this file
     * is installed.
     */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    private static final String APP_PACKAGE = "com.quadanix.ModDragonsEggs";

    public static void main(String[] args) throws Exception {
        // The first argument is the project base and the second is the build output folder; a
        // missing argument throws before anything is written.
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path unpacked = target.resolve("aar");

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<String> mainAars = new ArrayList<>();
        // The list is sorted by path, so the unpack order is fixed. Where two archives hold the
        // same class file, the later one overwrites the earlier one, because unzip replaces
        // existing files.
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            mainAars.add(aar.getFileName().toString());
            Path dir = unpacked.resolve(aar.getFileName().toString());
            unzip(aar, dir);
            extractJars(dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                patchResources(res);
                resDirs.add(res.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt are named in --extra-packages, which gives
            // them their own R class. A library with res but an empty R.txt still adds its
            // resources through -S.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : list(target.resolve("aars-test"), ".aar")) {
            // An archive with the same file name in the main list is skipped, since its classes
            // are already in classes. The test- prefix keeps its unpack folder apart from the main
            // one.
            if (!mainAars.contains(aar.getFileName().toString())) {
                Path dir = unpacked.resolve("test-" + aar.getFileName());
                unzip(aar, dir);
                extractJars(dir, testClasses);
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("app.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // With -m, aapt writes R under package folders inside gen. --auto-add-overlay lets the
        // library folders add new resource names instead of only overriding existing ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-J", gen.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.add("--extra-packages");
        // Package names are joined with colons, so a.b and c.d become a.b:c.d.
        cmd.add(String.join(":", packages));
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-F", apk.toString()));
        // inheritIO sends aapt's messages to the build log. A nonzero exit stops the build and
        // reports the full command.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // This path sits under test-classes, so the file is on the test class path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * A missing folder gives an empty list, so having no aars-test or libs folder is not an error.
     */
    private static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, unzipped into the given class folder. */
    private static void extractJars(Path aarDir, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(jar, into);
            }
        }
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // After normalize, an entry such as ../x falls outside into and is skipped.
                // META-INF entries from the jars are dropped.
                Path out = into.resolve(entry.getName()).normalize();
                if (!out.startsWith(into) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created here because a zip may lack directory entries.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites what Debian's aapt rejects in the libraries' values (never the app's own res). */
    private static void patchResources(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only files whose own folder name starts with values are changed, such as values or
            // values-v21.
            for (Path xml : files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(xml, StandardCharsets.UTF_8);
                // For example, <id name="x"/> becomes <item type="id" name="x"/>. The other two
                // patterns remove format from android: attrs, whether it comes before or after
                // name.
                String patched = text.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1");
                // Files that need no change are left untouched.
                if (!patched.equals(text)) {
                    Files.writeString(xml, patched, StandardCharsets.UTF_8);
                }
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the file wins, so package="com.example.lib" gives
        // com.example.lib.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }
}
