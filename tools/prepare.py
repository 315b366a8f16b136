#!/usr/bin/env python3
"""Prepares the build (run by Maven in initialize): unpacks the AARs, lays out the sources to compile and
links the app's resources with Debian's aapt.

- Each AAR that Maven copied to target/aar-files is unpacked to target/aars/<name>; its classes.jar and
  libs/*.jar go into target/classes, those of target/test-aar-files into target/test-classes (Maven puts no
  AAR on a class path).
- target/build-src gets src/main/java less the files on tools/not-built.txt, and stubs/.
- Each unpacked AAR's res/ (target/aars/*/res) is copied to target/aar-res, less the android: attributes and
  references that Debian's framework-res.apk (API 29) lacks, so that aapt 1 can read it.
- The numeric resource ids that the code holds (app/res*, app/resource*, app/resources*, geo/map/LayoutIds)
  are pinned with <public> for each resource that the app or a library defines; ids are declared too.
  Anims (type 0x01) can't be: aapt 1 stops unless attr is the first type.
- aapt writes com.tclhz.gallery.R and the R of each library package and of the other R packages that the
  code imports into target/generated-sources/r, and the packaged table to target/resources.ap_.
- Robolectric's com/android/tools/test_config.properties goes to target/test-classes.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.tclhz.gallery"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
APP_ASSETS = os.path.join(ROOT, "src/main/assets")
# R classes that the code imports besides the app's own and the libraries'
EXTRA_R_PACKAGES = ["res", "com.ralsadex.gallery", "com.ralsadex.image_loader", "com.cyvevo.adsdk.search", "com.umeng.umzid"]
# classes that hold the code's numeric resource ids
ID_CLASSES = ["app/res", "app/res2", "app/resource", "app/resource/drawable", "app/resources", "app/resources2",
              "geo/map/LayoutIds.java"]
# type byte of an id in the original table -> resource type (shared/BUILD-NOTES.md)
TYPES = {0x01: "anim", 0x04: "attr", 0x06: "color", 0x07: "dimen", 0x08: "drawable", 0x0a: "id",
         0x0b: "integer", 0x0d: "layout", 0x0e: "menu", 0x0f: "mipmap", 0x12: "raw", 0x13: "string",
         0x14: "style"}


def run(cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed: " + " ".join(cmd[:3]))
    return result.stdout


def framework_names():
    """type/name of every resource in the framework that aapt links against."""
    cache = os.path.join(TARGET, "framework-names.txt")
    if not os.path.exists(cache):
        out = run(["aapt", "dump", "resources", FRAMEWORK])
        names = sorted(set(re.findall(r"android:(\w+/\w+):", out)))
        with open(cache, "w") as f:
            f.write("\n".join(names))
    with open(cache) as f:
        return set(f.read().split())


def known(ref, names):
    m = re.match(r"[@?]android:(?:(\w+)/)?(\w+)", ref)
    return m is None or ("%s/%s" % (m.group(1) or "attr", m.group(2))) in names


def filter_xml(text, names, macros):
    """Drops what the older framework lacks: attributes, <attr>/<item> entries and values that name it."""
    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    def attr_ok(m):
        name, value = m.group(1), m.group(2)
        if name.startswith("android:") and "attr/" + name[8:] not in names:
            return ""
        for ref in re.findall(r"[@?]android:[\w/]+", value):
            if not known(ref, names):
                return ""
        return m.group(0)
    text = re.sub(r'\s+([\w:]+)="([^"]*)"', attr_ok, text)

    def item_ok(m):
        body = m.group(0)
        name = re.search(r'name="android:(\w+)"', body)
        if name and "attr/" + name.group(1) not in names:
            return ""
        for ref in re.findall(r"[@?]android:[\w/]+", body):
            if not known(ref, names):
                return ""
        return body
    text = re.sub(r"<item\b[^>]*/>|<item\b[^>]*>.*?</item>", item_ok, text, flags=re.S)
    text = re.sub(r'<attr\b[^>]*name="android:(\w+)"[^>]*/>',
                  lambda m: '<attr name="android:%s"/>' % m.group(1) if "attr/" + m.group(1) in names else "", text)
    # aapt 1 knows neither <id> nor <macro>
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
    return re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)


def build_sources():
    with open(os.path.join(ROOT, "tools", "not-built.txt"), encoding="utf-8") as f:
        left_out = {line.strip() for line in f if line.strip() and not line.startswith("#")}
    dest = os.path.join(TARGET, "build-src")
    shutil.rmtree(dest, ignore_errors=True)
    for src in (os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs")):
        for folder, _, files in os.walk(src):
            for name in files:
                path = os.path.relpath(os.path.join(folder, name), src)
                if src.endswith("stubs") or path not in left_out:
                    os.makedirs(os.path.join(dest, os.path.dirname(path)), exist_ok=True)
                    shutil.copy2(os.path.join(folder, name), os.path.join(dest, path))


def unpack_aars():
    for files, classes in (("aar-files", "classes"), ("test-aar-files", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(TARGET, files, "*.aar"))):
            dest = os.path.join(TARGET, "aars" if files == "aar-files" else "test-aars",
                                os.path.basename(aar)[:-4])
            if os.path.exists(dest):
                continue
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        # META-INF is left out, but for Kotlin's module files: without them Kotlin
                        # finds no top-level function of the library (viewModelScope, lifecycleScope)
                        z.extractall(os.path.join(TARGET, classes),
                                     [n for n in z.namelist() if not n.startswith("META-INF/")
                                      or n.endswith(".kotlin_module")])


def library_res(names):
    """Copies each AAR's res/ to target/aar-res, filtered; returns [(res dir, package)]."""
    out_root = os.path.join(TARGET, "aar-res")
    stamp = os.path.join(out_root, ".done")
    libs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*"))):
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if not os.path.exists(manifest):
            continue
        with open(manifest, encoding="utf-8") as f:
            package = re.search(r'package="([\w.]+)"', f.read()).group(1)
        res = os.path.join(aar, "res")
        libs.append((os.path.join(out_root, os.path.basename(aar)) if os.path.isdir(res) else None, package))
    names_now = "\n".join(sorted(os.listdir(os.path.join(TARGET, "aars"))))
    if os.path.exists(stamp) and open(stamp).read() == names_now:
        return libs
    shutil.rmtree(out_root, ignore_errors=True)
    macros = {}
    for file in glob.glob(os.path.join(TARGET, "aars", "*", "res", "values*", "*.xml")):
        with open(file, encoding="utf-8") as f:
            macros.update(re.findall(r'<macro name="(\w+)">\s*([^<\s]+)\s*</macro>', f.read()))
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*"))):
        res = os.path.join(aar, "res")
        if not os.path.isdir(res):
            continue
        for folder, _, files in os.walk(res):
            version = re.search(r"-v(\d+)", os.path.basename(folder))
            if version and int(version.group(1)) > 29:
                continue  # written for a newer framework than the one aapt links against
            dest_folder = os.path.join(out_root, os.path.basename(aar), os.path.relpath(folder, res))
            os.makedirs(dest_folder, exist_ok=True)
            for name in files:
                src, dest = os.path.join(folder, name), os.path.join(dest_folder, name)
                if name.endswith(".xml"):
                    with open(src, encoding="utf-8") as f:
                        text = f.read()
                    with open(dest, "w", encoding="utf-8") as f:
                        f.write(filter_xml(text, names, macros))
                else:
                    shutil.copyfile(src, dest)
    with open(stamp, "w") as f:
        f.write(names_now)
    return libs


def code_ids():
    """(type, java name, id) of each numeric resource id that the code holds."""
    ids = {}
    for entry in ID_CLASSES:
        path = os.path.join(ROOT, "src/main/java", entry)
        files = [path] if path.endswith(".java") else glob.glob(os.path.join(path, "*.java"))
        for file in files:
            with open(file, encoding="utf-8") as f:
                for name, value in re.findall(r"(?:int\s+|^\s*)(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6}|21\d{8})\s*;", f.read(), re.M):
                    number = int(value, 0)
                    kind = TYPES.get((number >> 16) & 0xff)
                    if kind:
                        ids[(kind, name)] = number
    return ids


def style_names(res_dirs):
    """Java name -> resource name of each style (a style's name may hold dots)."""
    styles = {}
    for res in res_dirs:
        for file in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(file, encoding="utf-8") as f:
                for name in re.findall(r'<style\s+name="([\w.]+)"', f.read()):
                    styles[name.replace(".", "_")] = name
    return styles


def aapt(res_dirs, packages, public_dir, r_dir, apk=None):
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", r_dir, "--output-text-symbols", r_dir, "--extra-packages", ":".join(packages)]
    for res in ([public_dir] if public_dir else []) + res_dirs:
        cmd += ["-S", res]
    if apk:
        cmd += ["-F", apk, "-A", os.path.join(TARGET, "merged-assets")]
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    run(cmd)


def main():
    os.makedirs(TARGET, exist_ok=True)
    unpack_aars()
    build_sources()
    names = framework_names()
    libs = library_res(names)
    res_dirs = [d for d in [APP_RES] if os.path.isdir(d)] + [d for d, _ in libs if d]
    packages = sorted({p for _, p in libs if p != PACKAGE} | set(EXTRA_R_PACKAGES))

    assets = os.path.join(TARGET, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for src in [APP_ASSETS] + glob.glob(os.path.join(TARGET, "aars", "*", "assets")):
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)

    # aapt runs again only when its inputs changed
    inputs = [MANIFEST, os.path.abspath(__file__)] + sorted(glob.glob(os.path.join(TARGET, "aar-files", "*")))
    for folder in [APP_RES, APP_ASSETS] + [os.path.join(ROOT, "src/main/java", e) for e in ID_CLASSES]:
        inputs += [os.path.join(d, f) for d, _, fs in os.walk(folder) for f in fs] if os.path.isdir(folder) else [folder]
    signature = "\n".join("%s %s" % (f, os.path.getmtime(f) if os.path.exists(f) else 0) for f in sorted(inputs))
    apk = os.path.join(TARGET, "resources.ap_")
    stamp = os.path.join(TARGET, "aapt-inputs.txt")
    if os.path.exists(apk) and os.path.exists(stamp) and open(stamp).read() == signature:
        write_test_config(apk, assets)
        return

    # pass 1: what the app and the libraries define
    probe = os.path.join(TARGET, "aapt-probe")
    aapt(res_dirs, [], None, probe)
    defined = set()
    with open(os.path.join(probe, "R.txt")) as f:
        for line in f:
            parts = line.split()
            if len(parts) >= 3 and parts[1] != "styleable":
                defined.add((parts[1], parts[2]))

    # pass 2: the code's ids pinned
    styles = style_names(res_dirs)
    public_dir = os.path.join(TARGET, "generated-res")
    os.makedirs(os.path.join(public_dir, "values"), exist_ok=True)
    lines = []
    for (kind, name), number in sorted(code_ids().items(), key=lambda e: e[1]):
        if kind == "anim":
            continue  # aapt 1 gives type 0x01 to attr and fails on any other type there
        if kind == "id":
            lines.append('  <item type="id" name="%s"/>' % name)
        elif (kind, name) not in defined:
            continue
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, styles.get(name, name) if kind == "style" else name, number))
    with open(os.path.join(public_dir, "values", "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(lines))
    aapt(res_dirs, packages, public_dir, os.path.join(TARGET, "generated-sources", "r"), apk)
    os.remove(os.path.join(TARGET, "generated-sources", "r", "R.txt"))
    add_lstar(os.path.join(TARGET, "generated-sources", "r"))
    with open(stamp, "w") as f:
        f.write(signature)
    write_test_config(apk, assets)


def add_lstar(r_dir):
    """android:lStar (API 31) is left out for aapt 1, so R lacks Xxx_android_lStar, which androidx's
    colour-list inflater reads before it falls back to Xxx_lStar: the missing index is given that of
    the app attribute lStar, which holds the same value."""
    field = re.compile(r"public static final int (\w+)_lStar = (\d+);")
    for d, _, fs in os.walk(r_dir):
        for name in fs:
            path = os.path.join(d, name)
            text = open(path, encoding="utf-8").read()
            extra = ["        public static final int %s_android_lStar = %s;" % (m.group(1), m.group(2))
                     for m in field.finditer(text) if "%s_android_lStar" % m.group(1) not in text]
            if extra:
                i = text.rindex("}", 0, text.rindex("}"))
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text[:i] + "\n".join(extra) + "\n" + text[i:])


def write_test_config(apk, assets):
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (MANIFEST, apk, assets, PACKAGE))


if __name__ == "__main__":
    main()
