#!/usr/bin/env python3
"""Puts the AARs' classes on the class path (unpacked into the output folder) and links the app's resources
with the libraries' in one call of Debian's aapt, under the app's manifest merged with the libraries' (target/AndroidManifest.xml): R.java for the app, its modules and every AAR package
(target/generated-sources/r), the resource package target/app.ap_, and com/android/tools/test_config.properties,
through which Robolectric loads them.
Usage: resources.py BASEDIR TARGET"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from fixres import fix_dir
from manifest import merge

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.syraren.articles', 'com.syraren.googlefit', 'com.syraren.pushes']


def unpack(aar, out, classes):
    """AndroidManifest.xml and res/ to OUT; classes.jar and libs/*.jar into the folder CLASSES."""
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'AndroidManifest.xml' or (name.startswith('res/') and not name.endswith('/')):
                z.extract(name, out)
            elif name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith('/') and not entry.startswith('META-INF/MANIFEST'):
                            jar.extract(entry, classes)


def newest(paths):
    t = 0
    for p in paths:
        for dp, _, fn in os.walk(p):
            for f in fn:
                t = max(t, os.path.getmtime(os.path.join(dp, f)))
    return t


def main(base, target):
    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    res = os.path.join(base, 'src/main/res')
    gen = os.path.join(target, 'generated-sources/r')
    apk = os.path.join(target, 'app.ap_')
    config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
    classes = os.path.join(target, 'classes')
    aars = []
    for aar in sorted(glob.glob(os.path.join(target, 'aar-files/*.aar'))):
        out = os.path.join(target, 'aars', os.path.basename(aar)[:-4])
        if not os.path.isfile(os.path.join(out, 'AndroidManifest.xml')) or not os.path.isdir(classes):
            unpack(aar, out, classes)
        aars.append(out)
    inputs = [res, os.path.dirname(os.path.abspath(__file__))] + aars
    if os.path.isfile(apk) and os.path.isfile(config) and os.path.getmtime(apk) >= max(newest(inputs), os.path.getmtime(manifest)):
        return
    packages, lib_res = [], []
    for d in aars:
        package = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
        if os.path.isdir(os.path.join(d, 'res')):
            fixed = os.path.join(target, 'res-fixed', os.path.basename(d))
            fix_dir(os.path.join(d, 'res'), fixed)
            lib_res.append(fixed)
            packages.append(package)
    os.makedirs(gen, exist_ok=True)
    merged = os.path.join(target, 'AndroidManifest.xml')
    merge(manifest, [os.path.join(d, 'AndroidManifest.xml') for d in aars], merged)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '--extra-packages', ':'.join(APP_PACKAGES + sorted(set(packages))),
           '-M', merged, '-S', res]
    for d in lib_res:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.syraren.healbegobe\n'
                % (merged, apk))


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
