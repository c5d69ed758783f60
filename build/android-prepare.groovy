// Runs in the generate-sources phase through gmavenplus-plugin (bindings: project, session, log).
// 1. Every AAR in the resolved dependency set is unpacked to target/aar/<g>-<a>-<v>/.
//    Its classes.jar (merged with libs/*.jar when the AAR has any) replaces the .aar as the
//    artifact's file, and the artifact gets a "jar" handler, so maven-compiler-plugin,
//    kotlin-maven-plugin and surefire all put it on their class paths (Maven itself leaves
//    type=aar off every class path).
// 2. aapt (v1, Debian) compiles src/main/res plus the res/ of every non-test AAR into
//    target/resources.ap_ (binary resources for Robolectric) and writes R.java for the app
//    package and for every AAR package that has resources (--extra-packages).
// 3. target/test-classes/com/android/tools/test_config.properties tells Robolectric where
//    the manifest, the resource APK and the R package are.
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def props = project.properties
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File genDir = new File(target, 'generated-sources/r')
File resApk = new File(target, 'resources.ap_')
File manifest = new File(base, props.getProperty('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, props.getProperty('android.res', 'src/main/res'))
File appAssets = new File(base, props.getProperty('android.assets', 'src/main/assets'))
String aapt = props.getProperty('android.aapt', 'aapt')
String frameworkRes = props.getProperty('android.framework.res', '/usr/share/android-framework-res/framework-res.apk')
// groupId:artifactId of AARs whose classes are used but whose res/ is left out of aapt
Set<String> skipRes = (props.getProperty('android.skipResources', '')).split(/[,\s]+/).findAll { it } as Set

def unzip = { File zip, File dest ->
    dest.deleteDir()
    dest.mkdirs()
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { os -> os << ins } }
        }
    }
}

// aapt v1 cannot read aapt2's short form <id name="x"/> in values files: rewrite it to <item type="id" .../>
def sanitizeValues = { File resDir ->
    resDir.listFiles()?.findAll { it.isDirectory() && it.name.startsWith('values') }?.each { File vd ->
        vd.listFiles().findAll { it.name.endsWith('.xml') }.each { File f ->
            String t = f.getText('UTF-8')
            // android:lStar (API 31) is not in the API 29 framework-res.apk that aapt links against
            // (androidx.core >= 1.7.0 declares it in ColorStateListItem). Declare a local attr whose
            // R field name is the same (ColorStateListItem_android_lStar), so the library code links;
            // an android:lStar value in a color XML is then not read (and would not compile anyway).
            String n = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                        .replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
                        .replaceAll(/<attr\s+name="android:lStar"\s*\/>/, '<attr name="android_lStar" format="float"/>')
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
}

// classes.jar + libs/*.jar -> one jar (first entry of a name wins)
def mergeJars = { List<File> jars, File out ->
    Set<String> seen = new HashSet<>()
    out.withOutputStream { fos ->
        new ZipOutputStream(fos).withCloseable { zos ->
            jars.each { File j ->
                new ZipFile(j).withCloseable { zf ->
                    zf.entries().each { ZipEntry e ->
                        if (e.directory || !seen.add(e.name)) return
                        zos.putNextEntry(new ZipEntry(e.name))
                        zf.getInputStream(e).withCloseable { ins -> zos << ins }
                        zos.closeEntry()
                    }
                }
            }
        }
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

List<File> libResDirs = []
Set<String> libPackages = new LinkedHashSet<>()
String appPackage = new XmlSlurper().parse(manifest).@package.text()

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aarFile = a.file
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    File stamp = new File(dir, '.unpacked')
    String stampText = aarFile.path + '|sanitize-v2'
    if (!stamp.exists() || stamp.text != stampText || stamp.lastModified() < aarFile.lastModified()) {
        unzip(aarFile, dir)
        sanitizeValues(new File(dir, 'res'))
        stamp.text = stampText
    }
    File classes = new File(dir, 'classes.jar')
    File[] libJars = new File(dir, 'libs').listFiles({ File f -> f.name.endsWith('.jar') } as FileFilter) ?: new File[0]
    File cpJar = classes
    if (libJars.length > 0) {
        cpJar = new File(dir, 'classes-with-libs.jar')
        if (!cpJar.exists()) mergeJars([classes] + (libJars as List).sort(), cpJar)
    }
    if (!classes.exists()) {           // resource-only AAR: give it an empty jar
        cpJar = new File(dir, 'empty.jar')
        if (!cpJar.exists()) mergeJars([], cpJar)
    }
    a.file = cpJar
    a.artifactHandler = jarHandler

    if (a.scope == 'test') return      // test-only AARs (androidx.test:monitor ...) need no resources
    File res = new File(dir, 'res')
    boolean hasRes = res.isDirectory() && res.listFiles().any { it.isDirectory() && it.list().length > 0 }
    File rTxt = new File(dir, 'R.txt')
    boolean hasSymbols = rTxt.isFile() && rTxt.length() > 0
    if (hasRes && !skipRes.contains("${a.groupId}:${a.artifactId}".toString())) libResDirs << res
    if (hasRes || hasSymbols) {
        String pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
        if (pkg && pkg != appPackage) libPackages << pkg
    }
}

// ---- aapt ----
genDir.deleteDir()
genDir.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path, '-I', frameworkRes, '-J', genDir.path, '-F', resApk.path,
                    '--output-text-symbols', target.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
libResDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
log.info("aapt: ${libResDirs.size()} library res dirs, R classes for ${appPackage} + ${libPackages.size()} library packages")
log.debug(cmd.join(' '))
Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = p.inputStream.text
int rc = p.waitFor()
if (rc != 0) {
    throw new IllegalStateException("aapt failed (exit ${rc}):\n${out}\ncommand: ${cmd.join(' ')}")
}
out.readLines().findAll { it.trim() }.take(50).each { log.warn("aapt: " + it) }
project.addCompileSourceRoot(genDir.path)

// ---- Robolectric build-system config (read by RobolectricTestRunner from the test class path) ----
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
Properties tc = new Properties()
tc.setProperty('android_merged_manifest', manifest.absolutePath)
tc.setProperty('android_resource_apk', resApk.absolutePath)
tc.setProperty('android_custom_package', appPackage)
cfg.withOutputStream { tc.store(it, 'written by build/android-prepare.groovy') }
