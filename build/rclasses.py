#!/usr/bin/env python3
"""Writes the R classes that the app's R.txt implies for the other packages the code and libraries use.

Usage: rclasses.py APP_R_TXT OUT_DIR SRC_DIR LIB_DIR...
Each library (an unpacked AAR with R.txt and AndroidManifest.xml) gets an R holding its own symbols,
with the values linked into the app. The app's own modules get an R with every symbol.
"""
import os, re, sys

APP_PACKAGES = ['nl.jalnedex.core', 'nl.sybelix.common', 'com.sybelix.trainingplans']


def flavour_packages(src):
    """The build flavour's package that some files import R from (com.dornevik.eventapp.<flavour>.R)."""
    found = set()
    for root, _, files in os.walk(src):
        for name in files:
            text = open(os.path.join(root, name), encoding='utf-8', errors='replace').read()
            found.update(re.findall(r'\b(com\.dornevik\.eventapp\.[a-z0-9_]+)\.R\b', text))
    return sorted(found)


def read(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write(package, symbols, keys, out):
    kinds = {}
    for kind, name in keys:
        kinds.setdefault(kind, []).append(name)
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted(kinds):
        lines.append('  public static final class %s {' % kind)
        for name in sorted(set(kinds[kind])):
            jtype, value = symbols[(kind, name)]
            if jtype == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    app = read(sys.argv[1])
    out = sys.argv[2]
    done = {'com.dornevik.eventapp'}
    for package in APP_PACKAGES + flavour_packages(sys.argv[3]):
        write(package, app, list(app), out)
        done.add(package)
    for lib in sys.argv[4:]:
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        rtxt = os.path.join(lib, 'R.txt')
        if not (os.path.exists(manifest) and os.path.exists(rtxt)):
            continue
        m = re.search(r'package="([^"]+)"', open(manifest).read())
        if not m or m.group(1) in done:
            continue
        keys = [k for k in read(rtxt) if k in app]
        if keys:
            write(m.group(1), app, keys, out)
            done.add(m.group(1))


main()
