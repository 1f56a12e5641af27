#!/usr/bin/env python3
"""Maven's generate-sources step (Maven puts no AAR on a class path and runs no aapt).

Unpacks each AAR that copy-dependencies left in target/aars: its classes go to target/classes
(androidx.test's to target/test-classes). Filters the libraries' res for Debian's aapt 10, which
knows framework resources up to API 29, packages them with src/main/res into target/resources.ap_,
writes one R class per library package from its R.txt with the ids aapt gave, and writes the
test_config.properties through which Robolectric finds the manifest and the resources.
The app's own R.java is committed; the one aapt generates is not used."""
import glob, os, re, shutil, subprocess, zipfile

T = os.path.abspath('target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar):
    out = f'{T}/aar/{os.path.basename(aar)[:-4]}'
    shutil.rmtree(out, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(out)
    dest = f'{T}/test-classes' if os.path.basename(out).startswith('androidx.test.') else f'{T}/classes'
    for jar in glob.glob(f'{out}/classes.jar') + glob.glob(f'{out}/libs/*.jar'):
        zipfile.ZipFile(jar).extractall(dest)
    return out


def api_too_new(folder):
    m = re.search(r'-v(\d+)', folder)
    return m is not None and int(m.group(1)) > 29


def filter_res(lib, macros):
    src, dst = f'{lib}/res', f'{lib}/res-aapt'
    shutil.rmtree(dst, ignore_errors=True)
    os.makedirs(dst)
    for folder in os.listdir(src):
        if api_too_new(folder):
            continue
        os.makedirs(f'{dst}/{folder}')
        for name in os.listdir(f'{src}/{folder}'):
            path = f'{src}/{folder}/{name}'
            if not name.endswith('.xml'):
                shutil.copy(path, f'{dst}/{folder}/{name}')
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            if folder.startswith('values'):
                text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
                text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)
                text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
            else:
                text = text.replace('"@id/', '"@+id/')
                if folder.startswith('color') and 'android:lStar' in text:
                    text = text.replace('android:lStar', 'app:lStar')
                    if 'xmlns:app=' not in text:
                        text = re.sub(r'<selector', '<selector xmlns:app="http://schemas.android.com/apk/res-auto"', text, 1)
            open(f'{dst}/{folder}/{name}', 'w', encoding='utf-8').write(text)
    return dst


def generated_values(r_java):
    values = {}
    for cls in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', open(r_java).read(), re.S):
        for f in re.finditer(r'public static final int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|[^;]+);', cls.group(2)):
            values[(cls.group(1), f.group(2))] = re.sub(r'\s+', ' ', f.group(3))
    return values


def write_library_r(libs, values):
    packages = {}
    for lib in libs:
        if not os.path.exists(f'{lib}/R.txt'):
            continue
        package = re.search(r'package="([^"]+)"', open(f'{lib}/AndroidManifest.xml').read()).group(1)
        fields = packages.setdefault(package, {})
        for line in open(f'{lib}/R.txt'):
            parts = line.split(' ', 3)
            if len(parts) < 4:
                continue
            kind, typ, name = parts[:3]
            key = (typ, name.replace('_android_lStar', '_lStar'))
            value = values.get(key, '{}' if kind == 'int[]' else '0')
            fields.setdefault(typ, {})[name] = (kind, value)
    for package, types in packages.items():
        body = ''.join(
            f'  public static final class {typ} {{\n' +
            ''.join(f'    public static {kind} {name} = {value};\n' for name, (kind, value) in sorted(names.items())) +
            '  }\n' for typ, names in sorted(types.items()))
        path = f'{T}/generated-sources/r/{package.replace(".", "/")}/R.java'
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write(f'package {package};\n\npublic final class R {{\n{body}}}\n')


def main():
    libs = [unpack(aar) for aar in sorted(glob.glob(f'{T}/aars/*.aar'))]
    res_libs = [lib for lib in libs if os.path.isdir(f'{lib}/res')]
    macros = {}
    for lib in res_libs:
        for path in glob.glob(f'{lib}/res/values*/*.xml'):
            macros.update(re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', open(path, encoding='utf-8').read()))
    res_dirs = [filter_res(lib, macros) for lib in res_libs]
    gen = f'{T}/aapt-gen'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(f'{T}/assets', exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd + ['-J', gen, '-F', f'{T}/resources.ap_'], check=True)
    write_library_r(libs, generated_values(f'{gen}/app/ninja/browser/R.java'))
    os.makedirs(f'{T}/test-classes/com/android/tools', exist_ok=True)
    with open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
                f'android_resource_apk={T}/resources.ap_\n'
                f'android_merged_assets={T}/assets\n'
                'android_custom_package=app.ninja.browser\n')


main()
