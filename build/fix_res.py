#!/usr/bin/env python3
"""Rewrite AAR resource XML (written for aapt2) into forms Debian's aapt (v1) accepts.

- <id name="x"/>                         -> <item type="id" name="x"/>
- <attr name="android:foo" format="..."/> -> the format dropped (aapt1: 'already defined')
- "@id/x" in layouts and other XML       -> "@+id/x" (aapt1 cannot forward-reference ids)
"""
import re
import sys
from pathlib import Path

ID_TAG = re.compile(r'<id(\s[^>]*?)/>')
ANDROID_ATTR = re.compile(r'<attr\s[^>]*name="android:[^"]*"[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')

changed = 0
for res in sys.argv[1:]:
    for f in Path(res).glob('*/*.xml'):
        text = f.read_text(encoding='utf-8')
        if f.parent.name.startswith('values'):
            new = ID_TAG.sub(lambda m: '<item type="id"%s/>' % m.group(1), text)
            new = ANDROID_ATTR.sub(lambda m: FORMAT.sub('', m.group(0)), new)
        else:
            new = text.replace('"@id/', '"@+id/')
        if new != text:
            f.write_text(new, encoding='utf-8')
            changed += 1
print('fix_res: rewrote %d files' % changed)
