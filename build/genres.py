#!/usr/bin/env python3
# Generates placeholder resources for R.* names the code uses that res/ lacks.
import os,re,sys,glob,zlib,struct,hashlib
base='/work/wt/part4'
res=base+'/src/main/res'
src=base+'/target/src-main/com/syraren/healbegobe'
OLD=['ui/start','ui/wristband','ui/graph/sleep/fragment','ui/welcome/adapter','connection_ui','first_conn','ui/fragments','welcome','setup','system','firmware_ui','energy','heart','stress','water','sleep','ui/widgets','ui/dialogs','net','services','ui/slideitems','ui/graph/pager_adapters','ui/graph/plot_widgets']
refs={}
def skip(p):
    rel=os.path.relpath(p,src)
    return any(rel==o or rel.startswith(o+'/') for o in OLD)
for dp,dn,fn in os.walk(src):
    for f in fn:
        p=os.path.join(dp,f)
        if skip(p) or not f.endswith(('.kt','.java')): continue
        s=open(p,errors='ignore').read()
        for m in re.finditer(r'(?<![\w.])R\.(\w+)\.(\w+)',s):
            refs.setdefault(m.group(1),{}).setdefault(m.group(2),set()).add(os.path.relpath(p,src))
# existing names
have={}
for p in glob.glob(res+'/*/*'):
    d=os.path.basename(os.path.dirname(p))
    if d.startswith('values'):
        s=open(p).read()
        for m in re.finditer(r'<(string|plurals|color|dimen|string-array|integer-array|array|style|declare-styleable|attr|integer|bool|item)\b[^>]*name="([\w.]+)"(?:[^>]*type="(\w+)")?',s):
            t=m.group(1); t={'string-array':'array','integer-array':'array','declare-styleable':'styleable'}.get(t,t)
            if t=='item': t=m.group(3) or 'item'
            have.setdefault(t,set()).add(m.group(2).replace('.','_'))
    else:
        t=d.split('-')[0]
        have.setdefault(t,set()).add(os.path.splitext(os.path.splitext(os.path.basename(p))[0])[0])
    if d.startswith('layout'):
        for m in re.finditer(r'@\+id/(\w+)',open(p).read()): have.setdefault('id',set()).add(m.group(1))
def need(t): return sorted(n for n in refs.get(t,{}) if n not in have.get(t,set()))
def words(n):
    w=n.replace('_',' ').strip()
    return w[:1].upper()+w[1:]
def color(n):
    fixed={'white':'#FFFFFF','black':'#000000','transparent':'#00000000','red':'#E53935','green':'#43A047','blue':'#1E88E5','gray':'#9E9E9E','grey':'#9E9E9E','purple':'#7B1FA2','orange':'#FB8C00','yellow':'#FDD835'}
    for k,v in fixed.items():
        if k in n.lower(): return v
    h=hashlib.md5(n.encode()).hexdigest()
    return '#'+h[:6].upper()
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'","\\'").replace('"','\\"')
def append(fname,items):
    if not items: return
    p=res+'/values/'+fname
    if os.path.exists(p):
        s=open(p).read().rstrip()
        assert s.endswith('</resources>')
        s=s[:-len('</resources>')]
    else: s='<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    s+='\n'.join('    '+i for i in items)+'\n</resources>\n'
    open(p,'w').write(s)
if 'print' in sys.argv:
    for t in refs: print(t,len(refs[t]),len(need(t)))
    sys.exit()
append('strings.xml',['<string name="%s">%s</string>'%(n,esc(words(n))) for n in need('string')])
append('plurals.xml',['<plurals name="%s">\n        <item quantity="one">%%d %s</item>\n        <item quantity="other">%%d %s</item>\n    </plurals>'%(n,esc(words(n)),esc(words(n))) for n in need('plurals')])
append('colors.xml',['<color name="%s">%s</color>'%(n,color(n)) for n in need('color')])
append('dimens.xml',['<dimen name="%s">%s</dimen>'%(n,'14sp' if 'text' in n else '8dp') for n in need('dimen')])
append('integers.xml',['<integer name="%s">%s</integer>'%(n,{'motion_duration_large':'300','motion_duration_medium':'200','selectdate_years_first':'1920','selectdate_years_last':'2020'}.get(n,'300')) for n in need('integer')])
append('bools.xml',['<bool name="%s">false</bool>'%n for n in need('bool')])
append('arrays.xml',['<string-array name="%s">\n%s    </string-array>'%(n,''.join('        <item>%s %d</item>\n'%(esc(words(n)),i+1) for i in range(3))) for n in need('array')])
# anims
os.makedirs(res+'/anim',exist_ok=True)
for n in need('anim'):
    fx,tx=('0%','0%')
    if 'right' in n: fx,tx=(('100%','0%') if ('enter' in n or 'from' in n or '_in' in n) else ('0%','100%'))
    if 'left' in n: fx,tx=(('-100%','0%') if ('enter' in n or 'from' in n) else ('0%','-100%'))
    body='<translate android:fromXDelta="%s" android:toXDelta="%s" android:duration="300" />'%(fx,tx)
    if 'bottom' in n:
        fy,ty=('100%','0%') if n.endswith('in') else ('0%','100%')
        body='<translate android:fromYDelta="%s" android:toYDelta="%s" android:duration="300" />'%(fy,ty)
    if 'fade' in n:
        a,b=('0','1') if 'enter' in n or n.endswith('in') else ('1','0')
        body='<alpha android:fromAlpha="%s" android:toAlpha="%s" android:duration="300" />'%(a,b)
    open(res+'/anim/%s.xml'%n,'w').write('<?xml version="1.0" encoding="utf-8"?>\n<set xmlns:android="http://schemas.android.com/apk/res/android">\n    %s\n</set>\n'%body)
# animators
os.makedirs(res+'/animator',exist_ok=True)
for n in need('animator'):
    if 'flip' in n:
        a,b=('0','90') if 'to' in n else ('-90','0')
        body='<objectAnimator android:propertyName="rotationY" android:valueFrom="%s" android:valueTo="%s" android:duration="300" android:valueType="floatType" />'%(a,b)
    else:
        a,b=('0','1') if n.endswith('in') else ('1','0')
        body='<objectAnimator android:propertyName="alpha" android:valueFrom="%s" android:valueTo="%s" android:duration="300" android:valueType="floatType" />'%(a,b)
    open(res+'/animator/%s.xml'%n,'w').write('<?xml version="1.0" encoding="utf-8"?>\n<set xmlns:android="http://schemas.android.com/apk/res/android">\n    %s\n</set>\n'%body)
# drawables: small solid PNGs
def png(path,rgb,w=24,h=24):
    raw=b''.join(b'\x00'+bytes(rgb)*w for _ in range(h))
    def chunk(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    open(path,'wb').write(b'\x89PNG\r\n\x1a\n'+chunk(b'IHDR',struct.pack('>IIBBBBB',w,h,8,2,0,0,0))+chunk(b'IDAT',zlib.compress(raw))+chunk(b'IEND',b''))
os.makedirs(res+'/drawable',exist_ok=True)
for n in need('drawable')+need('mipmap'):
    c=color(n)[1:7]
    png(res+'/drawable/%s.png'%n,[int(c[i:i+2],16) for i in (0,2,4)])
for t in ['string','plurals','color','dimen','integer','bool','array','anim','animator','drawable','mipmap','menu','xml','font','style','styleable','attr','layout','id']:
    if need(t): print(t, len(need(t)), need(t)[:8] if t in ('menu','xml','font','style','styleable','attr') else '')
