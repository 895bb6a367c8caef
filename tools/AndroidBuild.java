/*
 * Unpacks every AAR listed in two class-path files, sends their classes to the main or test
 * output, and keeps the res folders and manifests of the main-scope ones only. It then pins the
 * shipped R's ids in a generated public.xml, merges the manifests, and runs aapt over all resource
 * folders to get R sources and a resource APK. The order matters: aapt reads public.xml and the
 * merged manifest, and the properties file names the APK aapt wrote. Certificate and hosts files
 * come last and are independent of the rest.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with `java tools/AndroidBuild.java
 * basedir targetdir framework-res.apk`. It does what the Android Gradle plugin would: unpacks the
 * AARs Maven resolved (classes onto the class path, res/ to aapt), merges the library manifests
 * into the app's, runs Debian's aapt to make R.java and the resource APK, writes Robolectric's
 * test_config.properties, and makes the stand-in server's certificate and hosts file.
 */
public class AndroidBuild {
    /**
     * Namespace used to read android:name when manifest elements are matched and joined.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Replaces ${applicationId} placeholders, is left out of --extra-packages and is written as
     * Robolectric's custom package.
     */
    static final String APP_PACKAGE = "com.garbeza.mobicom";
    /** Its R ships with the first commit's sources, with fixed ids. */
    static final String SHIPPED_R_PACKAGE = "androidx.recyclerview";

    /**
     * Arguments are positional: project base dir, build output dir, then the framework resource
     * APK passed to aapt with -I.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = Path.of(args[1]).toAbsolutePath();
        String frameworkRes = args[2];

        // Only AARs that also appear in the all-scope list are visited; a main-scope path missing
        // from it is ignored.
        Set<String> mainAars = readList(target.resolve("aars-main.txt"));
        Set<String> allAars = readList(target.resolve("aars-all.txt"));
        Path unpacked = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : allAars) {
            // Every ".aar" in the file name is dropped, so /repo/core-1.9.0.aar unpacks to
            // aar/core-1.9.0, and two AARs with the same file name share one folder.
            String name = Path.of(aar).getFileName().toString().replace(".aar", "");
            Path dir = unpacked.resolve(name);
            unzip(Path.of(aar), dir);
            Path classesDir = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            Path classesJar = dir.resolve("classes.jar");
            if (Files.exists(classesJar)) unzip(classesJar, classesDir);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (var jars = Files.list(libs)) {
                    for (Path jar : (Iterable<Path>) jars::iterator) {
                        if (jar.toString().endsWith(".jar")) unzip(jar, classesDir);
                    }
                }
            }
            // Test-only AARs stop here, so their resources and manifests reach neither aapt nor
            // the merged manifest.
            if (!mainAars.contains(aar)) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // Rewritten in place before aapt reads the folder.
                rewriteShortIds(res);
                resDirs.add(res);
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                manifests.add(manifest);
                // The LinkedHashSet keeps first-seen order and drops a package that several AARs
                // declare; the shipped R's package is excluded so aapt writes no R for it beside
                // the one in src/main/java.
                String pkg = parse(manifest).getDocumentElement().getAttribute("package");
                if (!pkg.isEmpty() && !pkg.equals(SHIPPED_R_PACKAGE) && !pkg.equals(APP_PACKAGE)) packages.add(pkg);
            }
        }

        Path genRes = target.resolve("gen-res");
        writePublicIds(base.resolve("src/main/java/androidx/recyclerview/R.java"), genRes.resolve("values/public.xml"));

        Path merged = target.resolve("merged/AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), manifests, merged);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("app.apk");
        // aapt v1 takes the first match among -S folders, left to right, so the pinned ids come
        // first, then the app's resources, which override those of the libraries added below;
        // --auto-add-overlay lets later folders add resources the earlier ones lack.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-m",
                "-J", rDir.toString(), "-M", merged.toString(), "-I", frameworkRes, "-F", apk.toString(),
                "-A", base.resolve("src/main/assets").toString(),
                "-S", genRes.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        aapt.add("--extra-packages");
        // Colon-separated, e.g. "androidx.core:androidx.appcompat", so aapt also writes an R class
        // for each library package.
        aapt.add(String.join(":", packages));
        run(aapt);

        // Placed on the test class path, where Robolectric looks up this file to find the resource
        // APK, manifest, assets and package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + merged + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");

        makeStubCertificate(target.resolve("stub"));
    }

    /**
     * Entries are split on the platform path separator and trimmed, so "a.aar:b.aar\n" gives
     * {a.aar, b.aar}; a missing file gives an empty set and blank entries are dropped.
     */
    static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(file)) return out;
        for (String p : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) out.add(p.trim());
        }
        return out;
    }

    /**
     * Entries whose normalized path falls outside dest, e.g. "../x", are skipped. REPLACE_EXISTING
     * lets a later archive overwrite a same-named file from an earlier one, and Files.copy reads
     * only the current entry's bytes from the stream.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt v1 reads no `<id name="x"/>` in values files (aapt2's short form). */
    static void rewriteShortIds(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Only XML files directly inside a folder whose name starts with "values" (values,
                // values-v21, ...) are touched.
                if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
                String text = Files.readString(f);
                // Both the self-closing form and the empty-pair form become, e.g., <item type="id"
                // name="foo"/>; a file is written back only when something changed.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    /** Pins the dimen and id values of the shipped R in the resource table. */
    static void writePublicIds(Path shippedR, Path out) throws IOException {
        String src = Files.readString(shippedR);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String type : List.of("dimen", "id")) {
            // The lazy match ends at the first closing brace after "class dimen {", so it relies
            // on that class holding only flat field lines; a type whose class is absent is
            // skipped.
            Matcher block = Pattern.compile("class " + type + " \\{(.*?)\\}", Pattern.DOTALL).matcher(src);
            if (!block.find()) continue;
            // Only decimal literals match: a field written in hex has no ";" right after its
            // digits and is skipped. 2131099648 is written as id="0x7f060000".
            Matcher field = Pattern.compile("int (\\w+) = (\\d+);").matcher(block.group(1));
            while (field.find()) {
                xml.append("    <public type=\"").append(type).append("\" name=\"").append(field.group(1))
                        .append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(field.group(2)))).append("\"/>\n");
            }
        }
        xml.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml);
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getAttributeNS lookups of android:name and
        // tools:node.
        f.setNamespaceAware(true);
        try (InputStream in = Files.newInputStream(file)) {
            return f.newDocumentBuilder().parse(in);
        }
    }

    /**
     * Adds each library's permissions and application children to the app manifest. Elements
     * with the same tag and name are joined (their children added once), placeholders are filled
     * and names relative to the library package are made absolute.
     */
    static void mergeManifests(Path appManifest, List<Path> libraries, Path out) throws Exception {
        Document app = parse(appManifest);
        Element root = app.getDocumentElement();
        // The first application element is the one library application children are merged into.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        for (Path lib : libraries) {
            Element libRoot = parse(lib).getDocumentElement();
            String pkg = libRoot.getAttribute("package");
            for (Node n = libRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element e)) continue;
                // Catches uses-permission and variants such as uses-permission-sdk-23 as well as
                // permission; other top-level library elements are not carried over.
                if (e.getTagName().startsWith("uses-permission") || e.getTagName().equals("permission")) {
                    // Passing application as the anchor inserts permissions before it, keeping
                    // them ahead of the application element.
                    mergeChild(app, root, e, pkg, application);
                } else if (e.getTagName().equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        // A null anchor appends at the end of the app's application element.
                        if (c instanceof Element ce) mergeChild(app, application, ce, pkg, null);
                    }
                }
            }
        }
        Files.createDirectories(out.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    static void mergeChild(Document app, Element parent, Element libElement, String pkg, Node before) {
        // A library element marked tools:node="remove" is only skipped; nothing already in the app
        // manifest is removed.
        if ("remove".equals(libElement.getAttributeNS("http://schemas.android.com/tools", "node"))) return;
        Element copy = (Element) app.importNode(libElement, true);
        // Names are made absolute before matching, so ".Foo" in a library compares equal to the
        // full class name in the app.
        fixNames(copy, pkg);
        String name = copy.getAttributeNS(ANDROID, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // An element without android:name has "" here, so it joins the first same-tag element
            // that also lacks one.
            if (n instanceof Element existing && existing.getTagName().equals(copy.getTagName())
                    && existing.getAttributeNS(ANDROID, "name").equals(name)) {
                // appendChild moves c out of copy, so the next sibling is read first; text and
                // comment nodes are always moved, and child elements only when existing has no
                // same-tag, same-name element at any depth.
                for (Node c = copy.getFirstChild(); c != null; ) {
                    Node next = c.getNextSibling();
                    if (!(c instanceof Element ce) || !hasSame(existing, ce)) existing.appendChild(c);
                    c = next;
                }
                return;
            }
        }
        if (before != null) parent.insertBefore(copy, before);
        else parent.appendChild(copy);
    }

    /**
     * getElementsByTagName searches all descendants, not just direct children.
     */
    static boolean hasSame(Element parent, Element child) {
        NodeList list = parent.getElementsByTagName(child.getTagName());
        for (int i = 0; i < list.getLength(); i++) {
            if (((Element) list.item(i)).getAttributeNS(ANDROID, "name").equals(child.getAttributeNS(ANDROID, "name"))) return true;
        }
        return false;
    }

    /**
     * Applies to every attribute of e and its descendants; only a name attribute (any namespace)
     * starting with "." gets the package prefix, so pkg "androidx.work" turns ".impl.Init" into
     * "androidx.work.impl.Init".
     */
    static void fixNames(Element e, String pkg) {
        var attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            String v = a.getNodeValue().replace("${applicationId}", APP_PACKAGE);
            if (a.getLocalName() != null && a.getLocalName().equals("name") && v.startsWith(".")) v = pkg + v;
            a.setNodeValue(v);
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element ce) fixNames(ce, pkg);
        }
    }

    /** Self-signed certificate of the stand-in API server, and the hosts file that points the code's host names here. */
    static void makeStubCertificate(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path etcHostname = Path.of("/etc/hostname");
        // /etc/hostname is preferred; without it the name comes from InetAddress.
        String hostname = Files.exists(etcHostname) ? Files.readString(etcHostname).trim() : InetAddress.getLocalHost().getHostName();
        String hosts = "127.0.0.1 api.example service.example www.voiceapp.example\n"
                + "127.0.0.1 localhost " + hostname + "\n";
        // The hosts file is rewritten on every build, even when the key stores already exist.
        Files.writeString(dir.resolve("hosts"), hosts, StandardCharsets.UTF_8);
        // trust.p12 is made last, so its presence means all three keytool steps finished and they
        // are skipped.
        if (Files.exists(dir.resolve("trust.p12"))) return;
        // keytool is taken from beside the running java binary; when the command is unknown,
        // resolveSibling on "java" yields plain "keytool", found on the PATH.
        String keytool = Path.of(ProcessHandle.current().info().command().orElse("java")).resolveSibling("keytool").toString();
        String pass = "stubpass";
        // The SAN names match the hosts file, so TLS host checks pass for every mapped name; the
        // key store password is the "stubpass" that ApiServer uses to open server.p12.
        run(List.of(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.example", "-ext", "SAN=dns:api.example,dns:service.example,dns:www.voiceapp.example,dns:localhost,ip:127.0.0.1",
                "-keystore", dir.resolve("server.p12").toString(), "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass));
        run(List.of(keytool, "-exportcert", "-alias", "stub", "-keystore", dir.resolve("server.p12").toString(),
                "-storepass", pass, "-file", dir.resolve("server.cer").toString()));
        // The trust store holds only the exported certificate.
        run(List.of(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", dir.resolve("server.cer").toString(),
                "-keystore", dir.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", pass));
    }

    static void run(List<String> command) throws Exception {
        // inheritIO sends the tool's output to the build log; a nonzero exit throws, which stops
        // main before any later step runs.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
