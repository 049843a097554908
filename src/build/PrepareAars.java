// Run by exec-maven-plugin as `java src/build/PrepareAars.java` (JDK single-file launch, cwd = basedir).
// Input: AARs that maven-dependency-plugin copied into target/aar/main and target/aar/test.
// Output: target/aar-classes/{main,test}  classes.jar + libs/*.jar of every AAR, unpacked (a class-path dir)
//         target/aar-res/<aar>/            library res/, made digestible for Debian's aapt 10
//         target/app.ap_                   binary manifest + resources.arsc of app and libraries (for Robolectric)
//         target/generated-sources/aapt    R.java for every AAR's package (the app's own R.java is in src)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAars {
    static final Path T = Paths.get("target");

    public static void main(String[] args) throws Exception {
        for (String d : List.of("aar-classes", "aar-res", "generated-sources/aapt")) delete(T.resolve(d));
        Files.createDirectories(T.resolve("generated-sources/aapt"));
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", "-J", T.resolve("generated-sources/aapt").toString(), "-F", T.resolve("app.ap_").toString()));
        Set<String> packages = new TreeSet<>();
        for (String scope : List.of("main", "test")) {
            File[] aars = T.resolve("aar/" + scope).toFile().listFiles((dir, n) -> n.endsWith(".aar"));
            for (File aar : aars == null ? new File[0] : aars) {
                Path res = T.resolve("aar-res/" + aar.getName().replaceFirst("\\.aar$", ""));
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), T.resolve("aar-classes/" + scope));
                        } else if (n.startsWith("res/")) {
                            byte[] b = zip.getInputStream(e).readAllBytes();
                            if (n.startsWith("res/values")) b = fixValues(new String(b, "UTF-8")).getBytes("UTF-8");
                            Path p = res.resolve(n);
                            Files.createDirectories(p.getParent());
                            Files.write(p, b);
                        } else if (n.equals("AndroidManifest.xml")) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                if (Files.isDirectory(res.resolve("res"))) aapt.addAll(List.of("-S", res.resolve("res").toString()));
            }
        }
        aapt.addAll(List.of("--extra-packages", String.join(":", packages)));
        int rc = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + aapt);
        // The app's own R.java lives in src/main/java; public.xml pins its ids in app.ap_.
        Files.delete(T.resolve("generated-sources/aapt/net/sytelin/bonlyposandroid/R.java"));
    }

    // aapt 10 knows no <id name=".."/> tag and no android: attributes newer than API 29.
    static String fixValues(String s) {
        return s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                .replaceAll("<attr name=\"android:(lStar)\"\\s*/>", "");
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path p = out.resolve(e.getName());
            Files.createDirectories(p.getParent());
            Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
