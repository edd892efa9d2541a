#!/usr/bin/env python3
"""Jetifies class files in place, as the Android build's Jetifier does for libraries built on the
support library: each name of a support class that ARouter or subsampling-scale-image-view uses
is rewritten to its androidx class in the constant pools of the .class files under the given directories.
Usage: jetify.py DIR...
"""
import os
import re
import struct
import sys

MAP = {
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/media/ExifInterface': 'androidx/exifinterface/media/ExifInterface',
}
# Whole names only (in internal or dotted form), so that FragmentActivity is left alone.
PATTERN = re.compile('(' + '|'.join(name.replace('/', '[/.]') for name in MAP) + ')(?![A-Za-z0-9_])')
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rename(match):
    name = match.group(1)
    mapped = MAP[name.replace('.', '/')]
    return mapped if '/' in name else mapped.replace('/', '.')


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out = [data[:10]]
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            raw = data[pos + 3:pos + 3 + length]
            if b'support' in raw:
                text = raw.decode('utf-8', 'surrogatepass')
                new = PATTERN.sub(rename, text)
                if new != text:
                    changed = True
                    raw = new.encode('utf-8', 'surrogatepass')
            out.append(bytes([1]) + struct.pack('>H', len(raw)) + raw)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b''.join(out) if changed else None


for root in sys.argv[1:]:
    for folder, _, files in os.walk(root):
        for name in files:
            if name.endswith('.class'):
                path = os.path.join(folder, name)
                with open(path, 'rb') as f:
                    result = jetify(f.read())
                if result is not None:
                    with open(path, 'wb') as f:
                        f.write(result)
