#!/usr/bin/env python3
"""Builds the app's four bundled SQLite databases from seed.txt (next to this script).

Run from the project root:  python3 src/main/assets/_seed/make_databases.py
It deletes and rewrites src/main/assets/{bus,taxi,quychephat,giaothong}.sqlite.
Needs Python 3 (standard library) and the openssl command line tool.

Columns marked "enc" in seed.txt are stored the way the app's AESHelper writes them: Base64
(one line, '=' padded) of AES-128/ECB/PKCS5 over the UTF-8 bytes, key = first 16 bytes of
SHA-256("AES_KEY_PLACEHOLDER"). ECB without salt or IV is deterministic, which the app relies
on: it finds rows with WHERE column = encrypt(value). Each file also gets the
android_metadata table (locale en_US) and user_version 1, the version DataBaseHelper asks for,
so Android opens the files without writing to them.
"""
import hashlib
import os
import sqlite3
import subprocess
import sys
import unicodedata
from functools import lru_cache

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.dirname(HERE)
FILES = ("bus.sqlite", "taxi.sqlite", "quychephat.sqlite", "giaothong.sqlite")
KEY = hashlib.sha256("AES_KEY_PLACEHOLDER".encode("utf-8")).digest()[:16].hex()


def openssl(extra, data):
    cmd = ["openssl", "enc", "-aes-128-ecb", "-K", KEY, "-nosalt", "-base64", "-A"] + extra
    return subprocess.run(cmd, input=data, stdout=subprocess.PIPE, check=True).stdout


@lru_cache(maxsize=None)  # same value, same ciphertext: encrypt each distinct value once
def encrypt(value):
    return openssl([], value.encode("utf-8")).decode("ascii").strip()


def decrypt(text):
    return openssl(["-d"], text.encode("ascii")).decode("utf-8")


def read_seed(path):
    """Returns [(file, table, [(name, sqltype, enc|plain)], [row, ...]), ...]."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    if not unicodedata.is_normalized("NFC", text):
        sys.exit("seed.txt is not NFC")
    sections = []
    for number, line in enumerate(text.splitlines(), 1):
        if not line.strip() or line.startswith("#"):
            continue
        if line.startswith("== "):
            db, table = line[3:].split()
            if db not in FILES:
                sys.exit(f"line {number}: unknown file {db}")
            sections.append((db, table, [], []))
        elif not sections[-1][2]:
            for spec in line.split("\t"):
                name, sqltype, kind = spec.split()
                if kind not in ("enc", "plain"):
                    sys.exit(f"line {number}: {spec}: expected enc or plain")
                sections[-1][2].append((name, sqltype, kind))
        else:
            row = line.split("\t")
            if len(row) != len(sections[-1][2]) or "" in row:
                sys.exit(f"line {number}: {len(row)} cells, or an empty one, for "
                         f"{len(sections[-1][2])} columns")
            sections[-1][3].append(row)
    return sections


def main():
    sections = read_seed(os.path.join(HERE, "seed.txt"))
    connections = {}
    for db in FILES:
        path = os.path.join(ASSETS, db)
        if os.path.exists(path):
            os.remove(path)
        con = connections[db] = sqlite3.connect(path)
        con.execute("CREATE TABLE android_metadata (locale TEXT)")
        con.execute("INSERT INTO android_metadata VALUES ('en_US')")
        con.execute("PRAGMA user_version = 1")
    for db, table, columns, rows in sections:
        con = connections[db]
        defs = ", ".join(f"{name} {sqltype} NOT NULL" for name, sqltype, _ in columns)
        con.execute(f"CREATE TABLE {table} ({defs})")
        for row in rows:
            values = [encrypt(v) if kind == "enc" else v
                      for v, (_, _, kind) in zip(row, columns)]
            con.execute(f"INSERT INTO {table} VALUES ({', '.join('?' * len(values))})", values)
        # Check that the first encrypted cell of each table decrypts back to its seed text.
        first = next((i for i, c in enumerate(columns) if c[2] == "enc"), None)
        if rows and first is not None and decrypt(encrypt(rows[0][first])) != rows[0][first]:
            sys.exit(f"{table}: round trip through openssl failed")
        print(f"{db:18} {table:18} {len(rows):3} rows")
    for db, con in connections.items():
        con.commit()
        con.close()
        print(f"wrote {os.path.join(ASSETS, db)} ({os.path.getsize(os.path.join(ASSETS, db))} bytes)")


if __name__ == "__main__":
    main()
