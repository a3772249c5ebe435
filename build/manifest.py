"""Merges the libraries' <application> into the app's manifest, as Android's manifest merger does: the app's manifest
first, then each library's; an element of the same kind and name (an unnamed one: of the same content) merges into the
one already there, which keeps its attributes and gains those it lacks, its children merged the same way; a higher
manifest's tools:node="remove" or "removeAll" drops the lower ones, "replace" keeps itself alone; ${applicationId}
becomes the app's package, and the tools: markers are left out of the result."""
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
NAME, NODE = '{%s}name' % ANDROID, '{%s}node' % TOOLS


def key(e):
    name = e.get(NAME)
    return (e.tag, name) if name is not None else (e.tag, sorted(e.attrib.items()), [key(c) for c in e])


def merge_into(high, low):
    for attr, value in low.attrib.items():
        high.attrib.setdefault(attr, value)
    for child in low:
        if any(c.tag == child.tag and c.get(NODE) == 'removeAll' for c in high):
            continue
        same = next((c for c in high if key(c) == key(child)), None)
        if same is None:
            high.append(child)
        elif same.get(NODE) not in ('remove', 'replace'):
            merge_into(same, child)


def strip(e):
    for child in list(e):
        if child.get(NODE) in ('remove', 'removeAll'):
            e.remove(child)
        else:
            strip(child)
    for attr in [a for a in e.attrib if a.startswith('{%s}' % TOOLS)]:
        del e.attrib[attr]


def parse(path, package):
    with open(path, encoding='utf-8') as f:
        root = ET.fromstring(f.read().replace('${applicationId}', package))
    for e in root.iter():
        e.text = e.tail = None
    return root


def merge(app_manifest, lib_manifests, out):
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    app = ET.parse(app_manifest).getroot()
    package = app.get('package')
    application = app.find('application')
    for path in lib_manifests:
        lib = parse(path, package).find('application')
        if lib is not None:
            merge_into(application, lib)
    strip(app)
    ET.indent(app)
    ET.ElementTree(app).write(out, encoding='utf-8', xml_declaration=True)
