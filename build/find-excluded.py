#!/usr/bin/env python3
"""Recomputes build/excluded.txt: compiles, leaves out each first-commit file that fails, and repeats
until the build compiles. Usage (from the project root): python3 build/find-excluded.py [OUT_DIR]
The reason kept for each file is its first compiler error."""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
LIST = os.path.join(ROOT, 'build', 'excluded.txt')
SRC = os.path.join(OUT, 'src-main') + '/'
FILE_ERR = re.compile(r'\[ERROR\] (/\S+?\.(?:kt|java))(?::\s*\(\d+, \d+\)|:\[\d+,\d+\])\s*(.*)')
SUPERTYPE = re.compile(r'^\s*class ([\w.$]+), unresolved supertypes')


def load():
    entries = {}
    if os.path.exists(LIST):
        for line in open(LIST):
            if line.strip() and not line.startswith('#'):
                path, _, why = line.rstrip('\n').partition(' ')
                entries[path] = why.strip()
    return entries


def save(entries):
    with open(LIST, 'w') as f:
        f.write('# First-commit files of src/main/java left out of the build until they compile: path, then why\n')
        f.write('# (the first compiler error; made by build/find-excluded.py). The list only shrinks.\n')
        for path in sorted(entries):
            f.write('%s %s\n' % (path, entries[path]))


def class_file(name):
    rel = name.split('$')[0].replace('.', '/')
    for ext in ('.kt', '.java'):
        if os.path.exists(os.path.join(ROOT, 'src/main/java', rel + ext)):
            return rel + ext
    return None


entries = load()
for round_ in range(60):
    save(entries)
    proc = subprocess.run(['mvn', '-o', '-q', 'compile', '-Dout=' + OUT], cwd=ROOT, capture_output=True, text=True)
    log = re.sub(r'\x1b\[[0-9;]*m', '', proc.stdout + proc.stderr)
    if proc.returncode == 0:
        print('compiles; %d files left out' % len(entries))
        break
    found = {}
    for line in log.splitlines():
        m = FILE_ERR.search(line)
        if m and m.group(1).startswith(SRC):
            found.setdefault(m.group(1)[len(SRC):], m.group(2)[:150])
        m = SUPERTYPE.search(line)
        if m:
            rel = class_file(m.group(1))
            if rel:
                found.setdefault(rel, 'unresolved supertypes')
    found = {p: w for p, w in found.items() if p not in entries}
    if not found:
        print(log[-4000:])
        sys.exit('no file to leave out, but the build fails')
    entries.update(found)
    print('round %d: %d more left out (%d in all)' % (round_, len(found), len(entries)), flush=True)
