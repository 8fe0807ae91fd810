/*
 * Walks the sorted AAR list twice. The first pass reads each archive's entries once: it streams
 * nested jars entry by entry into one shared classes tree, and copies resource files under a
 * folder named after the archive. The second pass reads those extracted folders back to build the
 * aapt values. The two passes share only the list and the base-name rule, so both must strip
 * ".aar" the same way. Files with the same path from a later archive replace earlier ones, because
 * every copy overwrites.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run as a JDK single-file program (java UnpackAars.java ...):
 * for every *.aar in aarDir, explode classes.jar (and libs/*.jar) into classesDir,
 * and extract res/ to resDir/<aar-name>/res. With resDir it also writes resDir/aapt.properties:
 *   aar.res.args        = -S <dir> -S <dir> ...   (every AAR that has a res/ folder)
 *   aar.extra.packages  = :pkg1:pkg2 ...          (their manifest packages, each with a leading ':')
 * so that aapt generates android.support.compat.R etc., which the support classes reference.
 *
 * usage: java UnpackAars.java <aarDir> <classesDir> [<resDir>]
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path classes = Paths.get(args[1]);
        Path resDir = args.length > 2 ? Paths.get(args[2]) : null;
        Files.createDirectories(classes);
        // A missing AAR folder is not an error. The classes folder still exists but stays empty,
        // no properties file is written and nothing is printed.
        if (!Files.isDirectory(aarDir)) return;
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            for (Path p : ds) aars.add(p);
        }
        // Sorting fixes the overwrite order and the order of the -S and package entries, so the
        // output does not depend on the order of the directory listing.
        java.util.Collections.sort(aars);
        for (Path aar : aars) {
            // Only a trailing .aar is removed, e.g. lib-1.0.aar gives the folder lib-1.0.
            String base = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
                                // META-INF entries of the nested jars are not copied; every other
                                // file goes to the same relative path under classes.
                                if (je.isDirectory() || je.getName().startsWith("META-INF/")) continue;
                                // copy reads only to the end of the current jar entry, because
                                // ZipInputStream stops there, and it leaves the stream open for
                                // the next entry.
                                copy(jar, classes.resolve(je.getName()));
                            }
                        }
                    } else if (resDir != null && (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            copy(in, resDir.resolve(base).resolve(n));
                        }
                    }
                }
            }
        }
        if (resDir != null) {
            StringBuilder resArgs = new StringBuilder(), pkgs = new StringBuilder();
            for (Path aar : aars) {
                Path d = resDir.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                Path res = d.resolve("res"), manifest = d.resolve("AndroidManifest.xml");
                // An AAR with no res folder or no manifest adds neither a -S argument nor a
                // package.
                if (!Files.isDirectory(res) || !Files.isRegularFile(manifest)) continue;
                // Takes the first package="..." attribute in the manifest text, e.g. package =
                // "a.b" gives a.b. A manifest without such an attribute is skipped entirely.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("package\\s*=\\s*\"([^\"]+)\"")
                        .matcher(Files.readString(manifest));
                if (!m.find()) continue;
                resArgs.append(" -S ").append(res.toAbsolutePath());
                pkgs.append(':').append(m.group(1));
            }
            // Created here in case no AAR had resource entries, so the properties file can always
            // be written, with empty values when nothing qualified.
            Files.createDirectories(resDir);
            // trim drops the space before the first -S. The packages keep their leading colons,
            // e.g. two AARs give :a.b:c.d.
            Files.writeString(resDir.resolve("aapt.properties"),
                    "aar.res.args=" + resArgs.toString().trim() + "\naar.extra.packages=" + pkgs + "\n");
        }
        System.out.println("UnpackAars: " + aars.size() + " AAR(s) from " + aarDir + " -> " + classes);
    }

    private static void copy(InputStream in, Path target) throws IOException {
        // Makes the parent folders that nested entry paths need. REPLACE_EXISTING lets a rerun or
        // a later AAR overwrite a file already there.
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
