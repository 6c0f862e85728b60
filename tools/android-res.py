#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources phase).

Unpacks the AARs that maven-dependency-plugin copied into <build>/aars (their classes into
<build>/classes), compiles the app's src/main/res, the manifest and the assets together with every
library's res with Debian's aapt (v1) into <build>/res.apk, generates the libraries' R classes,
pins the app's resource ids to the values of the hand-written R.java (and fails when one differs),
and writes Robolectric's test_config.properties.

Usage: android-res.py <build-dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
PACKAGE = "io.marriage.game"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
HAND_R = os.path.join(ROOT, "src/main/java/io/marriage/game/R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_aars():
    """Unzips each AAR, puts its classes on the class output and returns (package, res dir) pairs."""
    libs = []
    test_only = set(os.listdir(os.path.join(BUILD, "aars-test"))) - set(os.listdir(os.path.join(BUILD, "aars")))
    for folder, name in sorted([("aars", n) for n in os.listdir(os.path.join(BUILD, "aars"))] +
                               [("aars-test", n) for n in test_only]):
        classes = os.path.join(BUILD, "test-classes" if name in test_only else "classes")
        aar = os.path.join(BUILD, folder, name)
        out = os.path.join(BUILD, "aar", name[:-4])
        if not os.path.exists(os.path.join(out, ".unpacked")):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if not os.path.exists(jar):
                    continue
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                            continue
                        z.extract(entry, classes)
            fix_library_res(os.path.join(out, "res"))
            open(os.path.join(out, ".unpacked"), "w").close()
        if name in test_only:
            continue
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, "res")
        libs.append((package, res if os.path.isdir(res) else None))
    return libs


def fix_library_res(res):
    """Edits the unpacked copy of a library's res into what aapt 1 accepts."""
    if not os.path.isdir(res):
        return
    referenced, fractions = set(), set()
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if re.search(r"-v(3[0-9])\b", folder):
            shutil.rmtree(path)
            continue
        for f in os.listdir(path):
            if not f.endswith(".xml"):
                continue
            file = os.path.join(path, f)
            text = open(file, encoding="utf-8").read()
            fixed = text
            if folder.startswith("values"):
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
                fixed = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', fixed)
                fixed = re.sub(r'<attr [^>]*name="android:[^>]*>',
                               lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), fixed)
                for name in re.findall(r'<dimen name="([^"]+)">\d+%</dimen>', fixed):
                    fractions.add(name)
                fixed = re.sub(r'<dimen name="([^"]+)">(\d+)%</dimen>',
                               r'<item name="\1" type="fraction">\2%</item>', fixed)
            referenced.update(re.findall(r'"@id/([\w.]+)"', fixed))
            if fixed != text:
                open(file, "w", encoding="utf-8").write(fixed)
    for name in fractions:
        for folder in os.listdir(res):
            for f in os.listdir(os.path.join(res, folder)):
                file = os.path.join(res, folder, f)
                if f.endswith(".xml"):
                    text = open(file, encoding="utf-8").read()
                    if f"@dimen/{name}<" in text:
                        open(file, "w", encoding="utf-8").write(text.replace(f"@dimen/{name}<", f"@fraction/{name}<"))
    if referenced:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "ids-aapt1.xml"), "w", encoding="utf-8") as out:
            out.write("<resources>\n")
            for name in sorted(referenced):
                out.write(f'    <item type="id" name="{name}"/>\n')
            out.write("</resources>\n")


def hand_written_ids():
    """(type, name) -> id of every field of the hand-written R.java."""
    ids, kind = {}, None
    for line in open(HAND_R, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"public static int (\w+) = (\d+);", line)
        if m:
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            ids[(kind, name)] = int(m.group(2))
    return ids


def app_res_with_public_ids(ids):
    """A copy of src/main/res with values/public.xml pinning the ids of R.java."""
    res = os.path.join(BUILD, "res-app")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(APP_RES, res)
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for (kind, name), value in sorted(ids.items(), key=lambda item: item[1]):
            out.write(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
        out.write("</resources>\n")
    # aapt 1 checks <public> ids before it reads the layouts' @+id, so they are declared here too.
    with open(os.path.join(res, "values", "public-ids.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind, name in sorted(ids):
            if kind == "id":
                out.write(f'    <item type="id" name="{name}"/>\n')
        out.write("</resources>\n")
    return res


def main():
    libs = unpack_aars()
    ids = hand_written_ids()
    res = app_res_with_public_ids(ids)
    gen = os.path.join(BUILD, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-I", FRAMEWORK, "-F", os.path.join(BUILD, "res.apk"),
               "-J", gen, "--output-text-symbols", BUILD, "-S", res]
    command += [arg for _, lib_res in libs if lib_res for arg in ("-S", lib_res)]
    command += ["--extra-packages", ":".join(sorted({p for p, _ in libs}))]
    if os.path.isdir(ASSETS):
        command += ["-A", ASSETS]
    subprocess.run(command, check=True)
    os.remove(os.path.join(gen, *PACKAGE.split("."), "R.java"))

    table = {}
    for line in open(os.path.join(BUILD, "R.txt"), encoding="utf-8"):
        parts = line.split()
        if len(parts) == 4 and parts[0] == "int":
            table[(parts[1], parts[2])] = int(parts[3], 16)
    wrong = [f"R.{kind}.{name}: R.java {value:#x}, compiled {table.get((kind, name.replace('.', '_')), 0):#x}"
             for (kind, name), value in ids.items()
             if table.get((kind, name.replace(".", "_"))) != value]
    if wrong:
        sys.exit("Resource ids differ from R.java:\n" + "\n".join(wrong))

    config = os.path.join(BUILD, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write(f"android_merged_manifest={MANIFEST}\n")
        out.write(f"android_resource_apk={os.path.join(BUILD, 'res.apk')}\n")
        out.write(f"android_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    main()
