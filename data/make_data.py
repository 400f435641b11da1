#!/usr/bin/env python3
"""Writes the game's data files into src/main/resources from this directory.

  data.bin     tables, hit shapes and the language list's texts (chunk 0)
  data_XX.bin  the texts of one language, from text_XX.txt (chunk 1)
  res.ama      placeholder art: one flat-coloured rectangle (PNG) per frame
  *.mid        short sounds

Offsets and formats are those described in /work/shared/DATA.md (the code is the authority).
Text files: "key = text", '#' starts a comment, "\\n" breaks a line (the game wraps the rest).
Python 3 standard library only: python3 data/make_data.py
"""
import os
import re
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources')

# File suffix as GameScreen5.loadLanguage opens it, and where result.4 carries its number (GameCore.resultDigitOffset).
LANGUAGES = [('en', 6), ('fr', 15), ('it', 10), ('gr', 5), ('sp', 5)]

# Image groups: name, frames, width, height, colour (or one per frame). Groups left out (63-72, 79) are used
# by no screen. The maze's floor tiles (6-8) take the floor's colour, or its corridors could not be seen.
GROUPS = {
    0: ('loading logo', 1, 100, 60, 0xE0A030),
    1: ('title picture', 1, 176, 170, 0x3060A0),
    2: ('room 1', 1, 176, 189, 0xC8B898),
    3: ('hub Kenny: right, left, up, down', 4, 16, 24, 0xF08020),
    4: ('room 2', 1, 176, 189, 0xA8B8C8),
    5: ('arrows: left, right, up, down', 4, 8, 8, 0x804020),
    6: ('sound-on mark', 1, 12, 12, 0x20A040),
    7: ('death picture', 1, 40, 40, 0x802020),
    8: ('sheep: ground', 1, 176, 110, 0x609040),
    9: ('sheep: sky strip', 1, 176, 20, 0x80A0E0),
    10: ('sheep: Kenny, by mood', 3, 24, 24, 0xF08020),
    # GameScreen2 stops sheep at the whole fence image: at this height one keyed at the top of the hill clears it.
    11: ('sheep: fence', 1, 24, 28, 0x8B5A2B),
    12: ('sheep: walk 0-1, fall 2-3', 4, 20, 20, 0xF0F0F0),
    13: ('safety: junk A', 3, 16, 16, 0xC04040),
    14: ('safety: junk B', 3, 16, 16, 0xC040C0),
    15: ('safety: fragment A', 1, 6, 6, 0xFF8080),
    16: ('safety: fragment B', 1, 6, 6, 0xFF80FF),
    17: ('safety: fragment C', 1, 6, 6, 0xFFFF80),
    18: ('safety: cannon base, shaken', 3, 32, 12, 0x4080C0),
    19: ('safety: turret, 7 angles', 7, 16, 14, 0x80C0FF),
    20: ('safety: small star', 1, 2, 2, 0xC0C0C0),
    21: ('safety: big star', 1, 3, 3, 0xFFFFFF),
    22: ('explosion / splash', 2, 16, 16, 0xFFA000),
    23: ('safety: bullet, 7 angles', 7, 4, 4, 0xFFFF00),
    24: ('fire: hole', 1, 30, 16, 0x403020),
    25: ('fire: tap', 1, 12, 14, 0x90A0B0),
    26: ('fire: big fire', 2, 16, 17, 0xFF4000),
    27: ('fire: wall fire', 2, 30, 12, 0xFF8000),
    28: ('fire: hole fire', 2, 16, 12, 0xFFB000),
    29: ('fire: burnt', 1, 16, 17, 0x202020),
    30: ('fire: drip', 2, 6, 10, 0x60A0FF),
    31: ('water / drops', 4, 12, 12, 0x2060FF),
    32: ('Kenny body: down, up, right, left', 4, 12, 12, 0xF08020),
    33: ('Kenny head', 4, 16, 20, 0xF0C090),
    34: ('Kenny arms', 4, 14, 8, 0xD06010),
    35: ('fire: hole marker', 1, 8, 4, 0x606060),
    36: ('fire: wall marker', 1, 8, 4, 0x707070),
    37: ('toilet: maze walls 0-5, floor 6-8', 9, 32, 32, [0x806040] * 6 + [0x2C2D30] * 3),
    38: ('toilet: Kenny', 4, 24, 28, 0xF08020),
    39: ('toilet: ghost', 4, 26, 22, 0xE0E0FF),
    40: ('toilet: alert mark', 1, 8, 8, 0xFF0000),
    41: ('toilet: toilet', 1, 16, 32, 0xFFFFFF),
    42: ('thirst: Kenny', 1, 40, 20, 0xF08020),
    43: ('glass / bucket', 4, 20, 8, 0xA0E0FF),
    44: ('thirst: meter', 1, 16, 36, 0x404040),
    45: ('thirst: small drop', 1, 8, 8, 0x40A0FF),
    46: ('thirst: ledge', 1, 176, 12, 0x806050),
    47: ('thirst: splash', 3, 12, 8, 0x80C0FF),
    48: ('thirst: big drop', 1, 12, 12, 0x2080FF),
    49: ('thirst: forming drop', 6, 12, 12, 0x60B0FF),
    # PlayScreen draws its lamps and needle before the oven's top and side, which stay clear of them.
    50: ('hunger: oven top', 1, 40, 20, 0x707070),
    51: ('hunger: oven side', 1, 6, 40, 0x606060),
    52: ('hunger: dial', 1, 40, 40, 0xB0B0B0),
    53: ('hunger: plate', 1, 20, 6, 0x505050),
    54: ('hunger: tube, cap', 2, 12, 9, 0xE0E0E0),
    55: ('hunger: lamp low', 3, 8, 8, 0x4060FF),
    56: ('hunger: lamp high', 3, 8, 8, 0xFF2020),
    57: ('hunger: lamp right', 3, 8, 8, 0x20FF20),
    58: ('hunger: needle', 1, 4, 12, 0x000000),
    59: ('hunger: chimney', 1, 30, 40, 0x903020),
    60: ('hunger: Kenny', 1, 16, 24, 0xF08020),
    61: ('fun: cursor', 1, 12, 12, 0xFF0000),
    62: ('fun: target, hit', 2, 16, 16, 0xFFFFFF),
    73: ('warmth: arm A', 4, 14, 8, 0xD06010),
    74: ('warmth: blowtorch', 4, 16, 16, 0xFF6000),
    75: ('warmth: snowman head, crux 4', 5, 17, 10, 0xFFFFFF),
    76: ('warmth: snowman middle', 5, 17, 10, 0xE0E8F0),
    77: ('warmth: snowman base', 5, 17, 10, 0xC8D0E0),
    78: ('warmth: spark', 2, 8, 8, 0xFFFF00),
    80: ('warmth: ground tile', 1, 96, 96, 0x9098A0),
    81: ('warmth: cloud', 1, 40, 20, 0xD0D0D0),
}

# Load lists (entry of the 68-table -> groups). State 2 loads lists 0 and 9 and needs the title
# pictures, room 1 (its height), Kenny and the arrows; states 3-5 load the rest.
EARLY = [[0, 1, 2, 3, 4, 5], [6]]
LOAD_HEADERS = [0, 9, 12, 36, 66, 86, 94]

# Chunk 1: single texts by table entry, then lists (header entry, key, item count, first index).
SINGLE = {2: 'logo_caption', 3: 'quit_title', 4: 'exit_title', 5: 'howto_title', 7: 'tips_title',
          8: 'records_title', 10: 'needs_title.0', 11: 'needs_title.1', 12: 'options_title',
          13: 'pause_title', 14: 'sure', 15: 'new_game', 16: 'needs_hint', 18: 'this_life',
          19: 'longest_life', 21: 'death.0', 22: 'death.1', 23: 'death.2', 24: 'not_now', 25: 'loading'}
LISTS = [(37, 'place', 15, 0), (54, 'row', 5, 0), (73, 'need', 3, 0), (78, 'need', 5, 3),
         (85, 'died', 8, 0), (96, 'result', 12, 0), (110, 'key', 17, 0), (129, 'list', 2, 0),
         (133, 'rules', 8, 0), (143, 'howto', 9, 0)]
TEXT_ENTRIES = 154
# Chunk 0: per-language texts at entry base + language; lists 20 (loading) and 27 (names).
LANGUAGE_LIST = {0: 'lang.select', 5: 'lang.exit', 10: 'lang.paused', 15: 'lang.continue', 21: 'lang.loading',
                 28: 'lang.name'}

# GameScreen (warmth), in pixels: per pose r (0 rest, 1 thrust) and facing f (down, up, right, left),
# where the arm's and the blowtorch's top-left corners go, relative to (screen centre x, body top).
FACING = [(0, 1), (0, -1), (1, 0), (-1, 0)]
ARM = [(-7, 4), (-7, 2), (0, 3), (-14, 3)]
TORCH = [(-8, 12), (-8, -30), (6, -2), (-22, -2)]
THRUST = 3


def read_texts(lang):
    texts = {}
    with open(os.path.join(HERE, 'text_%s.txt' % lang), encoding='ascii') as f:
        for n, line in enumerate(f, 1):
            line = line.strip()
            if not line or line.startswith('#'):
                continue
            key, sep, value = line.partition('=')
            assert sep, 'text_%s.txt:%d: no "="' % (lang, n)
            value = value.strip().replace('\\n', '\n')
            # The game's line wrapping skips the character after a break and runs past the end of a text
            # that ends in one, so a text never starts or ends with a space or break nor holds two in a row.
            assert not re.search(r'^\s|\s$|\s\s', value), 'text_%s.txt:%d: bad spacing' % (lang, n)
            texts[key.strip()] = value.encode('ascii')
    return texts


class Chunk:
    """A table of 2-byte offsets at the start, fixed-place blocks, and data appended after them."""

    def __init__(self, free):
        self.data = bytearray(free)
        self.empty = self.add(b'\0')
        self.end = self.add(b'\xff')

    def add(self, blob):
        self.data += blob
        assert len(self.data) <= 0x10000
        return len(self.data) - len(blob)

    def text(self, s):
        return self.add(s + b'\0')

    def entry(self, table, index, offset):
        struct.pack_into('>H', self.data, table + 2 * index, offset)

    def place(self, offset, blob):
        self.data[offset:offset + len(blob)] = blob

    def file(self):
        return struct.pack('>I', len(self.data)) + bytes(self.data)


def language_chunk(texts, number_at):
    c = Chunk(2 * TEXT_ENTRIES)
    for i in range(TEXT_ENTRIES):
        c.entry(0, i, c.empty)
    for i, key in SINGLE.items():
        c.entry(0, i, c.text(texts[key]))
    for header, key, count, first in LISTS:
        c.entry(0, header + count + 1, c.end)
        for k in range(count):
            c.entry(0, header + 1 + k, c.text(texts['%s.%d' % (key, first + k)]))
    used = set(SINGLE.values()) | {'%s.%d' % (k, f + i) for _, k, n, f in LISTS for i in range(n)}
    extra = set(texts) - used - {k for k in texts if k.startswith('lang.')}
    assert not extra, 'unknown keys %s' % sorted(extra)
    assert texts['result.4'][number_at:number_at + 2] == b'00', 'result.4 needs "00" at %d' % number_at
    return c.file()


def box(w, h):
    """Outline of a w x h box: 0x20 goes on to the next edge, 0x80 marks a hit."""
    return struct.pack('24b', 0, 0, w, 0, 0x20, 0, w, 0, w, h, 0x20, 0, w, h, 0, h, 0x20, 0, 0, h, 0, 0, -128, 0)


def solve(size, unit, want):
    """The byte v for which the code's size * v / unit (Java division) gives want pixels."""
    return next(v for v in sorted(range(-128, 128), key=abs) if int(size * v / unit) == want)


def warmth_tables():
    (_, _, aw, ah, _), (_, _, tw, th, _), bh = GROUPS[73], GROUPS[74], GROUPS[32][3]
    hit = bytes(v for f in range(4) for v in (0, 0, tw, th))
    anchor = bytes(8)
    hand, arm = bytearray(16), bytearray(16)
    for r in range(2):
        for f, (dx, dy) in enumerate(FACING):
            ax, ay = ARM[f][0] + r * THRUST * dx, ARM[f][1] + r * THRUST * dy
            tx, ty = TORCH[f][0] + r * THRUST * dx, TORCH[f][1] + r * THRUST * dy
            arm[8 * r + f], arm[8 * r + 4 + f] = solve(aw, 22, -ax) & 255, solve(ah, 9, bh * 7 // 24 - ay) & 255
            hand[8 * r + f], hand[8 * r + 4 + f] = solve(aw, 22, tx - ax) & 255, solve(ah, 9, ty - ay) & 255
    pose = bytes(4) + bytes([1] * 4)
    return hit + anchor + bytes(hand) + bytes(arm) + pose


def data_chunk(all_texts, first_image):
    c = Chunk(1601)
    # texts shown before a language is chosen
    for base, key in LANGUAGE_LIST.items():
        for lang, (suffix, _) in enumerate(LANGUAGES):
            c.entry(0, base + lang, c.text(all_texts[suffix][key]))
    for header in (20, 27):
        c.entry(0, header, c.empty)
        c.entry(0, header + 6, c.end)
    # load lists: a counter byte, one byte per group id, then the end
    rest = [g for g in sorted(GROUPS) if all(g not in early for early in EARLY)]
    for i in range(94):
        c.entry(68, i, c.end)
    for n, (header, next_header) in enumerate(zip(LOAD_HEADERS, LOAD_HEADERS[1:])):
        room = next_header - header - 2
        groups = EARLY[n] if n < len(EARLY) else rest[:room]
        rest = rest if n < len(EARLY) else rest[room:]
        assert len(groups) <= room
        c.entry(68, header, c.add(b'\0'))
        for k, g in enumerate(groups):
            c.entry(68, header + 1 + k, c.add(bytes([g])))
    assert not rest, 'load lists too short'
    # image groups and frames: every frame is drawn as is
    no_images = c.add(bytes(5))
    for g in range(82):
        c.entry(256, g, no_images)
    frame = c.add(bytes(3))
    for g, (_, n, w, h, _) in GROUPS.items():
        c.entry(256, g, c.add(struct.pack('>HBBB', first_image[g], n, w, h)))
        for i in range(n):
            c.entry(420, first_image[g] + i, frame)
    assert 420 + 2 * sum(v[1] for v in GROUPS.values()) <= 1201
    # ShooterScreen: junk types 0-2 (group 13), 3-5 (group 14), fragments (15-17)
    c.place(1201, b''.join(box(*GROUPS[13 + t // 3][2:4]) for t in range(6)))
    c.place(1345, b''.join(box(*GROUPS[g][2:4]) for g in (15, 16, 17)))
    # GameScreen3: hole, hole on fire, hole fire, wall fire, tap
    c.place(1417, b''.join(box(*GROUPS[g][2:4]) for g in (24, 24, 28, 27, 25)))
    c.place(1537, warmth_tables())
    return c.file()


def png(w, h, rgb):
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = (b'\0' + bytes((w + 7) // 8)) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', rgb.to_bytes(3, 'big')) + chunk(b'IDAT', zlib.compress(rows, 9))
            + chunk(b'IEND', b''))


def res_ama():
    first_image, images = {}, []
    for g, (_, n, w, h, rgb) in sorted(GROUPS.items()):
        first_image[g] = len(images)
        images += [png(w, h, c) for c in (rgb if isinstance(rgb, list) else [rgb] * n)]
    offsets, at = [], 4 + 4 * (len(images) + 1)
    for image in images:
        offsets.append(at)
        at += len(image)
    blob = struct.pack('>%di' % (len(images) + 2), len(images) + 1, *offsets, at) + b''.join(images)
    return struct.pack('>I', len(blob)) + blob, first_image


def midi(notes, program=0):
    """A format-0 MIDI file playing (note, eighths) in turn on channel 1."""
    def vlq(n):
        out = [n & 127]
        while n > 127:
            n >>= 7
            out.insert(0, n & 127 | 128)
        return bytes(out)
    track = b'\0\xc0' + bytes([program])
    for note, eighths in notes:
        track += b'\0\x90' + bytes([note, 100]) + vlq(48 * eighths) + b'\x80' + bytes([note, 0])
    track += b'\0\xff\x2f\0'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


SOUNDS = {
    'Theme': midi([(60, 2), (64, 2), (67, 2), (72, 4), (67, 2), (64, 2), (60, 4)]),
    'Collision2': midi([(45, 1), (40, 1)], 116),
    'Explosion': midi([(36, 1), (31, 2)], 127),
    'Water': midi([(72, 1), (76, 1), (79, 1)], 11),
    'PongPlayerScores': midi([(72, 1), (76, 1), (79, 2)]),
    'PongCpuScores': midi([(67, 1), (63, 1), (60, 2)]),
}


def main():
    os.makedirs(OUT, exist_ok=True)
    texts = {suffix: read_texts(suffix) for suffix, _ in LANGUAGES}
    ama, first_image = res_ama()
    files = {'data.bin': data_chunk(texts, first_image), 'res.ama': ama}
    for suffix, number_at in LANGUAGES:
        files['data_%s.bin' % suffix] = language_chunk(texts[suffix], number_at)
    for name, data in SOUNDS.items():
        files[name + '.mid'] = data
    for name, data in sorted(files.items()):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
        print('%-22s %6d bytes' % (name, len(data)))


if __name__ == '__main__':
    main()
