"""Rewrites the old support library's class names to AndroidX in a library jar, as Android's
jetifier does: every UTF-8 constant of every class file gets the renames below.
usage: jetify.py JAR"""
import struct, sys, zipfile, shutil

RENAMES = [
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/PagerAdapter', 'androidx/viewpager/widget/PagerAdapter'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k = [data[:10]], 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + n].decode('utf-8', 'surrogatepass')
            for old, new in RENAMES:
                text = text.replace(old, new)
            raw = text.encode('utf-8', 'surrogatepass')
            out.append(bytes([1]) + struct.pack('>H', len(raw)) + raw)
            i += 3 + n
        else:
            size = SIZES[tag]
            out.append(data[i:i + 1 + size])
            i += 1 + size
            if tag in (5, 6):
                k += 1
        k += 1
    out.append(data[i:])
    return b''.join(out)


jar = sys.argv[1]
tmp = jar + '.tmp'
with zipfile.ZipFile(jar) as src, zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        dst.writestr(item, rewrite(data) if item.filename.endswith('.class') else data)
shutil.move(tmp, jar)
