"""Writes <out>/res-public/values/public.xml (out: the first argument, else target): the numbers that org/sydetix/R$id.java and
org/belrovo/libeasyemoji/R$drawable.java fix, for each of their names that the resources define
(ids in res/values, drawables by file)."""
import os, re, glob, sys

SRC = 'src/main/java'
FIXED = [('id', f'{SRC}/org/sydetix/R$id.java'), ('drawable', f'{SRC}/org/belrovo/libeasyemoji/R$drawable.java')]
FIELD = re.compile(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')

# What the project's own resources define: ids in values/*.xml, drawables by file name.
defined = {'id': set(), 'drawable': set()}
for f in glob.glob('src/main/res/values*/*.xml'):
    defined['id'].update(re.findall(r'<item type="id" name="(\w+)"', open(f, encoding='utf-8').read()))
for f in glob.glob('src/main/res/drawable*/*'):
    defined['drawable'].add(os.path.basename(f).split('.')[0])

out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, path in FIXED:
    for name, value in FIELD.findall(open(path, encoding='utf-8').read()):
        if name in defined.get(kind, ()):
            out.append(f'    <public type="{kind}" name="{name}" id="0x{int(value, 0):08x}"/>')
out.append('</resources>')
out_dir = (sys.argv[1] if len(sys.argv) > 1 else 'target') + '/res-public/values'
os.makedirs(out_dir, exist_ok=True)
open(out_dir + '/public.xml', 'w').write('\n'.join(out) + '\n')
