// Android build steps Maven lacks, run by gmavenplus at generate-sources (see ../shared/BUILD.md):
// 1. every AAR is unpacked and its classes.jar put on the class path in its place;
// 2. AAR resources are normalised for aapt v1 and library manifests merged into the app's;
// 3. one aapt link makes the resource apk, R for the app and R for each library package;
// 4. Robolectric is told where the manifest and resources are;
// 5. the synthetics compiler plugin is relocated to fit the unshaded compiler of kotlin-maven-plugin.
import java.util.zip.ZipFile
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def base = project.basedir
def out = new File(project.build.directory)
def gen = new File(out, 'generated-sources/r')
def ids = new File(out, 'aar-ids/values')
[gen, ids].each { it.mkdirs() }

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// 1. AAR classes
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(out, "aar/${a.artifactId}-${a.version}")
    if (!dir.exists()) unzip(a.file, dir)
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler.addedToClasspath = true
    libs << dir
}

// 2. Normalised AAR resources, forward @id declarations, merged manifest
def idNames = new TreeSet()
def resArgs = []
libs.each { dir ->
    def res = new File(dir, 'res')
    if (!res.exists()) return
    def norm = new File(dir, 'res-aapt1')
    if (norm.mkdirs()) {
        res.eachFileRecurse { f ->
            if (f.directory) return
            def t = new File(norm, f.path.substring(res.path.length()))
            t.parentFile.mkdirs()
            if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
                def x = f.getText('UTF-8').replaceAll(/(?s)<!--.*?-->/, '').replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                x = x.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String s ->
                    def seen = new HashSet()
                    s = s.replaceAll(/(?s)<attr\b[^>]*?name="(android:[^"]+)"[^>]*?(\/>|>.*?<\/attr>)/, '<attr name="$1"/>')
                    s.replaceAll(/(?s)\s*<attr\b[^>]*?name="([^"]+)"[^>]*?(\/>|>.*?<\/attr>)/) { all, n, rest -> seen.add(n) ? all : '' }
                }
                t.setText(x, 'UTF-8')
            } else {
                t.bytes = f.bytes
            }
        }
    }
    norm.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@id\/([\w.]+)/).each { idNames << it[1] } }
    resArgs += ['-S', norm.path]
}
new File(base, 'src/main/res').eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@id\/([\w.]+)/).each { idNames << it[1] } }
new File(ids, 'ids.xml').setText("<resources>\n" + idNames.collect { "<item type=\"id\" name=\"$it\"/>" }.join('\n') + "\n</resources>\n", 'UTF-8')

def manifest = new File(base, 'src/main/AndroidManifest.xml').getText('UTF-8')
def perms = new LinkedHashSet(), parts = []
libs.each { dir ->
    def m = new File(dir, 'AndroidManifest.xml')
    if (!m.exists()) return
    def x = m.getText('UTF-8').replaceAll(/(?s)<!--.*?-->/, '').replace('${applicationId}', 'com.rentano.xiangxun')
            .replaceAll(/\s+tools:\w+="[^"]*"/, '')
    (x =~ /(?s)<uses-permission[^>]*?\/>/).each { if (!manifest.contains(it)) perms << it }
    def app = x =~ /(?s)<application[^>]*?>(.*)<\/application>/
    if (app.find()) parts << app.group(1)
}
def merged = new File(out, 'AndroidManifest.xml')
merged.setText(manifest.replaceFirst(/<application/, perms.join('\n') + '\n<application')
        .replaceFirst(/<\/application>/, java.util.regex.Matcher.quoteReplacement(parts.join('\n') + '\n</application>')), 'UTF-8')

// 3. One aapt link
def ap = new File(out, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen.path, '-F', ap.path,
           '--min-sdk-version', '21', '--target-sdk-version', '29',
           '-S', new File(base, 'src/main/res').path, '-S', ids.parentFile.path] + resArgs +
          ['--output-text-symbols', out.path]
def p = cmd.execute()
def err = new StringBuffer()
p.consumeProcessErrorStream(err)
p.inputStream.text
if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

def symbols = [:]
new File(out, 'R.txt').eachLine { l -> def w = l.split(' ', 4); symbols["${w[1]}/${w[2]}"] = w }
def byPackage = [:].withDefault { new TreeMap() }
libs.each { dir ->
    def r = new File(dir, 'R.txt')
    if (!r.exists() || r.length() == 0) return
    def pkg = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/)[0][1]
    r.eachLine { l ->
        def w = l.split(' ', 4)
        def s = symbols["${w[1]}/${w[2]}"]
        def value = s ? s[3] : (w[0] == 'int[]' ? '{ }' : '0')
        byPackage[pkg].computeIfAbsent(w[1]) { new TreeMap() }[w[2]] = "public static ${w[0]} ${w[2]} = $value;"
    }
}
byPackage.each { pkg, types ->
    def f = new File(gen, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.setText("package $pkg;\n\npublic final class R {\n" + types.collect { t, fields ->
        "    public static final class $t {\n" + fields.values().collect { "        $it" }.join('\n') + "\n    }"
    }.join('\n') + "\n}\n", 'UTF-8')
}
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs/libs').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)

// 4. Robolectric's view of the app
def cfg = new File(out, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${merged.absolutePath}\nandroid_resource_apk=${ap.absolutePath}\n" +
        "android_custom_package=com.rentano.xiangxun\n"

// 5. Synthetics plugin for the unshaded compiler
def kae = new File(out, 'kae.jar')
if (!kae.exists()) {
    def src = pluginArtifacts.find { it.artifactId == 'kotlin-android-extensions' }.file
    def remapper = new Remapper() {
        String map(String n) { n.startsWith('org/jetbrains/kotlin/com/intellij/') ? n.substring(21) : n }
    }
    new java.util.jar.JarOutputStream(kae.newOutputStream()).withCloseable { jo ->
        new ZipFile(src).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def w = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0)
                    bytes = w.toByteArray()
                }
                jo.putNextEntry(new java.util.zip.ZipEntry(e.name))
                jo.write(bytes)
                jo.closeEntry()
            }
        }
    }
}
