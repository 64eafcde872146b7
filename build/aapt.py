#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, packs the resources with aapt, writes R.

Maven puts no AAR on a class path, so this unzips each AAR's classes.jar (and libs/*.jar) into
target/classes (target/test-classes for test-only AARs), copies its res/ with the text patches
Debian's aapt v1 needs, runs aapt once over the app's and the libraries' res, and writes the R
classes (the app's from aapt, one per library package from its R.txt with the final ids) and
compiles them into target/classes.
Last, it writes Robolectric's test_config.properties.
Usage: aapt.py <basedir> <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

BASE, TARGET = sys.argv[1], sys.argv[2]
APP_PACKAGE = 'cn.com.jalrenia.lockscreen'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
AAR_DIR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
IN_TREE = {'com.jalrenia.liquidglass': 'LiquidGlassView'}


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith('.aar')]


def patch_res(res):
    """Text patches for what aapt v1 with the API-29 framework rejects."""
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', '', new)
            if os.path.basename(root).startswith('layout'):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def unpack(aar, classes_dir):
    """Returns (package, res dir or None, R.txt path or None) of one AAR."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR_DIR, name)
    if not os.path.exists(os.path.join(out, '.done')):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        patch_res(os.path.join(out, 'res'))
        open(os.path.join(out, '.done'), 'w').close()
    jars = [os.path.join(out, 'classes.jar')]
    libs = os.path.join(out, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    stamp = os.path.join(classes_dir, '.aar-' + name)
    if not os.path.exists(stamp):
        os.makedirs(classes_dir, exist_ok=True)
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith('META-INF/'):
                            z.extract(entry, classes_dir)
        open(stamp, 'w').close()
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, 'res')
    has_res = os.path.isdir(res) and any(os.listdir(res))
    rtxt = os.path.join(out, 'R.txt')
    return package, res if has_res else None, rtxt if os.path.exists(rtxt) else None


def parse_rtxt(path):
    entries = []
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            entries.append(parts)
    return entries


def write_library_r(package, rtxt, app_values):
    """One R class for a library package: its names, the app's final values."""
    classes = {}
    for jtype, rtype, name, _ in parse_rtxt(rtxt):
        value = app_values.get((rtype, name))
        if value is None and rtype == 'styleable' and jtype == 'int':
            # attrs dropped by patch_res (android:lStar) take the app-namespace attr's index
            value = app_values.get((rtype, name.replace('_android_', '_')))
        if value is None:
            value = '{ }' if jtype == 'int[]' else '0'
        classes.setdefault(rtype, []).append('        public static %s %s = %s;' % (jtype, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(classes):
        lines += ['    public static final class %s {' % rtype] + classes[rtype] + ['    }']
    lines.append('}')
    out = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def main():
    main_aars = read_list('aars-main.txt')
    test_aars = [a for a in read_list('aars-test.txt') if a not in main_aars]
    libraries = []
    for aar in main_aars:
        libraries.append(unpack(aar, os.path.join(TARGET, 'classes')))
    for aar in test_aars:
        unpack(aar, os.path.join(TARGET, 'test-classes'))

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    symbols = os.path.join(TARGET, 'symbols')
    os.makedirs(symbols, exist_ok=True)
    rtxt = os.path.join(symbols, 'R.txt')
    old_ids = open(rtxt, encoding='utf-8').read() if os.path.exists(rtxt) else None
    apk = os.path.join(TARGET, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for _, res, _ in libraries:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', symbols, '-F', apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    if old_ids != open(rtxt, encoding='utf-8').read():
        # javac inlines the final ids: with new ids every class is compiled again
        shutil.rmtree(os.path.join(TARGET, 'maven-status'), ignore_errors=True)
    app_values = {}
    for jtype, rtype, name, value in parse_rtxt(rtxt):
        app_values[(rtype, name)] = value
    # in-tree library packages that read their own R: their entries, the app's values
    for package, prefix in IN_TREE.items():
        rtxt = os.path.join(symbols, package + '.txt')
        with open(rtxt, 'w') as f:
            for line in open(os.path.join(symbols, 'R.txt'), encoding='utf-8'):
                if line.split(' ')[2].startswith(prefix):
                    f.write(line)
        write_library_r(package, rtxt, app_values)
    done = {APP_PACKAGE}
    for package, _, rtxt in libraries:
        if rtxt and package not in done:
            done.add(package)
            write_library_r(package, rtxt, app_values)

    # compiled here: the checked-in R.java files share these paths and stay out of javac's sources
    sources = [os.path.join(root, f) for root, _, files in os.walk(GEN) for f in files]
    classes = os.path.join(TARGET, 'classes')
    subprocess.run(['javac', '-nowarn', '--release', '17', '-encoding', 'UTF-8', '-d', classes] + sources, check=True)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
