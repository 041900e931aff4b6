#!/usr/bin/env python3
"""The resource step of the build (standard library only).

1. Unpacks the support library's .aar files (copied to target/aars by Maven): classes.jar into
   target/classes, res/ into target/aar-res/<name>.
2. Lays out the sources the Kotlin compiler reads: the .kt files in the build (KOTLIN_OUT stays out,
   see README.md) in target/kotlin-src, and a copy of the Java sources in target/java-view (the
   compiler would also compile any .kt file found beside them).
3. Runs Debian's aapt once per resource package: the host app's (stubs/res-host), the maker's base
   bundle (stubs/res-base) and this module's (src/main/res). aapt always emits package 0x7f, so the
   package byte is rewritten afterwards: 0x36 for the base bundle, 0x3e for this module; the module is
   compiled against a copy of the host table renumbered 0x7e, mapped back to 0x7f here.
4. Merges the three tables into one resources apk (target/resources.apk) with one global string
   pool and a library chunk naming every package, and writes the R classes to
   target/generated-sources/r with the final ids.
"""
import os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(T, "generated-sources", "r")
# (name, package id, package name, res dir, R packages)
PACKAGES = [
    ("host", 0x7F, "ctrip.android.view", os.path.join(ROOT, "stubs", "res-host"), []),
    ("base", 0x36, "ctrip.android.basebusiness", os.path.join(ROOT, "stubs", "res-base"), []),
    ("module", 0x3E, "ctrip.android.hotel", os.path.join(ROOT, "src", "main", "res"),
     ["ctrip.android.hotel", "ctrip.android.hotel.chat", "android.support.v7.recyclerview"]
     # the packages whose files use R with no import
     + ["ctrip.android.hotel.chat.chat" + p for p in
        ("", ".holder", ".modules", ".netstar", ".richtext", ".util", ".view.popup", ".viewholder")]),
]


KOTLIN_OUT = {"ctrip/android/hotel/chat/chat/viewholder/CardMsgViewHolder.kt"}


def kotlin_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    for d in ("kotlin-src", "java-view"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            kind = "java-view" if f.endswith(".java") else "kotlin-src" if f.endswith(".kt") else None
            if kind and rel not in KOTLIN_OUT:
                out = os.path.join(T, kind, rel)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy(os.path.join(dirpath, f), out)


def unpack_aars():
    aars = os.path.join(T, "aars")
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs = []
    for f in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        with zipfile.ZipFile(os.path.join(aars, f)) as z:
            if "classes.jar" in z.namelist():
                jar = os.path.join(T, "aar-jars", name + ".jar")
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as out:
                    out.write(z.read("classes.jar"))
                with zipfile.ZipFile(jar) as cj:
                    for n in cj.namelist():
                        if n.endswith(".class") and not n.startswith("META-INF"):
                            cj.extract(n, classes)
            res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if res:
                d = os.path.join(T, "aar-res", name)
                shutil.rmtree(d, ignore_errors=True)
                for n in res:
                    z.extract(n, d)
                res_dirs.append(os.path.join(d, "res"))
    return res_dirs


# ---------------------------------------------------------------- binary chunks
RES_STRING_POOL, RES_TABLE, RES_XML = 0x0001, 0x0002, 0x0003
RES_XML_START_ELEMENT, RES_XML_CDATA, RES_XML_RESOURCE_MAP = 0x0102, 0x0104, 0x0180
RES_TABLE_PACKAGE, RES_TABLE_TYPE, RES_TABLE_TYPE_SPEC, RES_TABLE_LIBRARY = 0x0200, 0x0201, 0x0202, 0x0203
TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_STRING = 0x01, 0x02, 0x03


def chunks(data, start, end):
    while start < end:
        typ, hsize, size = struct.unpack_from("<HHI", data, start)
        yield start, typ, hsize, size
        start += size


def remap_id(v, pmap):
    p = v >> 24
    return ((pmap[p] << 24) | (v & 0xFFFFFF)) if p in pmap else v


def remap_value(data, off, pmap):
    """Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    dt = data[off + 3]
    if dt in (TYPE_REFERENCE, TYPE_ATTRIBUTE, 0x07, 0x08):  # and their dynamic forms
        v = struct.unpack_from("<I", data, off + 4)[0]
        struct.pack_into("<I", data, off + 4, remap_id(v, pmap))


def remap_xml(raw, pmap):
    data = bytearray(raw)
    typ, hsize, size = struct.unpack_from("<HHI", data, 0)
    if typ != RES_XML:
        return raw
    for off, t, hs, sz in chunks(data, hsize, size):
        if t == RES_XML_RESOURCE_MAP:
            for i in range(off + hs, off + sz, 4):
                struct.pack_into("<I", data, i, remap_id(struct.unpack_from("<I", data, i)[0], pmap))
        elif t == RES_XML_START_ELEMENT:
            ext = off + hs
            astart, asize, acount = struct.unpack_from("<HHH", data, ext + 8)
            for i in range(acount):
                a = ext + astart + i * asize
                remap_value(data, a + 12, pmap)
        elif t == RES_XML_CDATA:
            remap_value(data, off + hs + 4, pmap)
    return bytes(data)


def read_pool(data, off):
    """Returns (flags, strings as raw encoded entries, styles) of a ResStringPool."""
    typ, hsize, size, count, scount, flags, sstart, stystart = struct.unpack_from("<HHIIIIII", data, off)
    if scount:
        sys.exit("res.py: styled strings are not supported in value pools")
    offs = struct.unpack_from("<%dI" % count, data, off + hsize)
    base = off + sstart
    end = off + (stystart if stystart else size)
    out = []
    for i in range(count):
        s = base + offs[i]
        e = base + offs[i + 1] if i + 1 < count else end
        out.append(bytes(data[s:e]))
    return flags, out, size


def utf8_len(n):
    return bytes([n]) if n < 0x80 else bytes([0x80 | (n >> 8), n & 0xFF])


def decode_entry(raw, utf8):
    if utf8:
        i = 2 if raw[0] & 0x80 else 1
        n = ((raw[i] & 0x7F) << 8 | raw[i + 1]) if raw[i] & 0x80 else raw[i]
        i += 2 if raw[i] & 0x80 else 1
        return raw[i:i + n].decode("utf-8")
    n = struct.unpack_from("<H", raw, 0)[0]
    i = 2
    if n & 0x8000:
        n = ((n & 0x7FFF) << 16) | struct.unpack_from("<H", raw, 2)[0]
        i = 4
    return raw[i:i + 2 * n].decode("utf-16-le")


def encode_entry(s, utf8):
    if utf8:
        b = s.encode("utf-8")
        return utf8_len(len(s)) + utf8_len(len(b)) + b + b"\0"
    b = s.encode("utf-16-le")
    n = len(b) // 2
    head = struct.pack("<H", n) if n < 0x8000 else struct.pack("<HH", 0x8000 | (n >> 16), n & 0xFFFF)
    return head + b + b"\0\0"


def build_pool(entries, flags):
    body = b"".join(entries)
    offs, o = [], 0
    for e in entries:
        offs.append(o)
        o += len(e)
    while len(body) % 4:
        body += b"\0"
    hsize = 28
    sstart = hsize + 4 * len(entries)
    size = sstart + len(body)
    return struct.pack("<HHIIIIII", RES_STRING_POOL, hsize, size, len(entries), 0, flags, sstart, 0) + \
        struct.pack("<%dI" % len(entries), *offs) + body


def remap_package(data, off, pmap, str_offset, new_id, libs):
    """Rewrites one package chunk: its id, references, string indices; appends a library chunk."""
    whole = data[off:off + struct.unpack_from("<I", data, off + 4)[0]]
    hsize = struct.unpack_from("<H", whole, 2)[0]
    # aapt's own library chunk (naming its -I packages by their build-time ids) is replaced below
    pkg = bytearray(whole[:hsize])
    for coff, t, hs, sz in chunks(whole, hsize, len(whole)):
        if t != RES_TABLE_LIBRARY:
            pkg += whole[coff:coff + sz]
    struct.pack_into("<I", pkg, 8, new_id)
    for coff, t, hs, sz in chunks(pkg, hsize, len(pkg)):
        if t != RES_TABLE_TYPE:
            continue
        count, estart = struct.unpack_from("<II", pkg, coff + 12)
        for i in range(count):
            eo = struct.unpack_from("<I", pkg, coff + hs + 4 * i)[0]
            if eo == 0xFFFFFFFF:
                continue
            e = coff + estart + eo
            esize, eflags = struct.unpack_from("<HH", pkg, e)
            if eflags & 1:
                parent, n = struct.unpack_from("<II", pkg, e + 8)
                struct.pack_into("<I", pkg, e + 8, remap_id(parent, pmap))
                for j in range(n):
                    m = e + esize + 12 * j
                    struct.pack_into("<I", pkg, m, remap_id(struct.unpack_from("<I", pkg, m)[0], pmap))
                    fix_value(pkg, m + 4, pmap, str_offset)
            else:
                fix_value(pkg, e + esize, pmap, str_offset)
    if libs:
        pkg += struct.pack("<HHII", RES_TABLE_LIBRARY, 12, 12 + 260 * len(libs), len(libs))
        for pid, name in libs:
            pkg += struct.pack("<I", pid) + name.encode("utf-16-le").ljust(256, b"\0")
    struct.pack_into("<I", pkg, 4, len(pkg))
    return bytes(pkg)


def fix_value(buf, off, pmap, str_offset):
    remap_value(buf, off, pmap)
    if buf[off + 3] == TYPE_STRING:
        struct.pack_into("<I", buf, off + 4, struct.unpack_from("<I", buf, off + 4)[0] + str_offset)


def aapt(name, res_dirs, manifest, includes, r_packages):
    out = os.path.join(T, "res-" + name)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    # public.xml names the final ids; aapt wants the 0x7f of the package it emits
    work = []
    for i, d in enumerate(res_dirs):
        w = os.path.join(out, "src%d" % i)
        shutil.copytree(d, w)
        pub = os.path.join(w, "values", "public.xml")
        if os.path.exists(pub):
            with open(pub, encoding="utf-8") as f:
                text = f.read()
            with open(pub, "w", encoding="utf-8") as f:
                f.write(re.sub(r'id="0x[0-9a-fA-F]{2}', 'id="0x7f', text))
        work.append(w)
    apk = os.path.join(out, name + ".apk")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK, "-F", apk]
    for inc in includes:
        cmd += ["-I", inc]
    for w in work:
        cmd += ["-S", w]
    if r_packages:
        os.makedirs(os.path.join(out, "gen"))
        cmd += ["-J", os.path.join(out, "gen"), "--custom-package", r_packages[0]]
    subprocess.run(cmd, check=True)
    return apk, os.path.join(out, "gen")


def table_of(apk):
    with zipfile.ZipFile(apk) as z:
        return bytearray(z.read("resources.arsc"))


def renumbered_apk(apk, new_id, dest):
    """A copy of apk whose package is new_id, for aapt's -I."""
    data = table_of(apk)
    hsize = struct.unpack_from("<H", data, 2)[0]
    for off, t, hs, sz in chunks(data, hsize, len(data)):
        if t == RES_TABLE_PACKAGE:
            data[off:off + sz] = remap_package(data, off, {0x7F: new_id}, 0, new_id, [])
    with zipfile.ZipFile(apk) as zi, zipfile.ZipFile(dest, "w") as zo:
        for n in zi.namelist():
            zo.writestr(n, bytes(data) if n == "resources.arsc" else zi.read(n))
    return dest


def write_r(gen, pmap_hex, dest, r_packages):
    """Debian's aapt writes one gen/R.java whatever the package: one copy for each R package."""
    with open(os.path.join(gen, "R.java"), encoding="utf-8") as fh:
        text = fh.read()
    for a, b in pmap_hex.items():
        text = re.sub(r"0x%s([0-9a-f]{6})" % a, r"0x%s\1" % b, text)
    for pkg in r_packages:
        out = os.path.join(dest, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as fh:
            fh.write(re.sub(r"^package [\w.]+;", "package %s;" % pkg, text, count=1, flags=re.M))


def manifest_for(pkg):
    path = os.path.join(T, "manifest-" + pkg, "AndroidManifest.xml")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' % pkg)
    return path


def main():
    aar_res = unpack_aars()
    kotlin_sources()
    libs = [(pid, pname) for _, pid, pname, _, _ in PACKAGES]
    shutil.rmtree(GEN, ignore_errors=True)
    host_apk, _ = aapt("host", [PACKAGES[0][3]], manifest_for(PACKAGES[0][2]), [], [])
    base_apk, _ = aapt("base", [PACKAGES[1][3]], manifest_for(PACKAGES[1][2]), [], [])
    base36 = renumbered_apk(base_apk, 0x36, os.path.join(T, "res-base", "base36.apk"))
    host7e = renumbered_apk(host_apk, 0x7E, os.path.join(T, "res-host", "host7e.apk"))
    module = PACKAGES[2]
    mod_apk, mod_gen = aapt("module", [module[3]] + aar_res, os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
                            [base36, host7e], module[4])
    write_r(mod_gen, {"7f": "3e", "7e": "7f"}, GEN, module[4])

    maps = {
        "host": {},
        "base": {0x7F: 0x36},
        "module": {0x7F: 0x3E, 0x7E: 0x7F},
    }
    merged_pool, flags, pkgs = [], None, []
    files = {}
    for name, apk, prefix in (("module", mod_apk, "res/"), ("base", base_apk, "res-base/"), ("host", host_apk, "res-host/")):
        data = table_of(apk)
        hsize = struct.unpack_from("<H", data, 2)[0]
        pmap = maps[name]
        str_offset = len(merged_pool)
        with zipfile.ZipFile(apk) as z:
            for n in z.namelist():
                if n.startswith("res/"):
                    files[prefix + n[4:]] = remap_xml(z.read(n), pmap) if n.endswith(".xml") else z.read(n)
                elif n == "AndroidManifest.xml" and name == "module":
                    files[n] = z.read(n)
        for off, t, hs, sz in chunks(data, hsize, len(data)):
            if t == RES_STRING_POOL:
                f, strings, _ = read_pool(data, off)
                flags = f if flags is None else flags
                utf8 = bool(f & 0x100)
                # aapt writes UTF-8 or UTF-16 pools: each entry is re-encoded as the merged pool's
                for raw in strings:
                    s = decode_entry(raw, utf8)
                    if s.startswith("res/") and prefix != "res/":
                        s = prefix + s[4:]
                    merged_pool.append(encode_entry(s, bool(flags & 0x100)))
            elif t == RES_TABLE_PACKAGE:
                new_id = pmap.get(0x7F, 0x7F)
                pkgs.append(remap_package(data, off, pmap, str_offset, new_id, libs))
    pool = build_pool(merged_pool, flags)
    body = pool + b"".join(pkgs)
    table = struct.pack("<HHII", RES_TABLE, 12, 12 + len(body), len(pkgs)) + body
    out = os.path.join(T, "resources.apk")
    with zipfile.ZipFile(out, "w") as z:
        z.writestr("resources.arsc", table, compress_type=zipfile.ZIP_STORED)
        for n, d in sorted(files.items()):
            z.writestr(n, d)
    print("res.py: wrote", out)


if __name__ == "__main__":
    main()
