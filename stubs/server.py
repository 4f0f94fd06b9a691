#!/usr/bin/env python3
"""Stand-in for the database server that the openbase.jdbc driver talks to, which can't be had here.

It serves the one database Movie, loaded from movie.sql beside it, on sqlite3, in the line protocol
described at the top of ObComManager.java. Each command is translated from the server's dialect
(" TAIL n" limits the rows, * is the wildcard of LIKE, NOT IN (..., NULL) leaves NULL out too) and
runs on sqlite3 as it is otherwise.

    python3 stubs/server.py [port]    (default 20222; 0 takes a free one; the port is printed)
"""
import os
import re
import socketserver
import sqlite3
import sys
import threading

db = sqlite3.connect(':memory:', check_same_thread=False)
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'movie.sql')) as f:
    db.executescript(f.read())
lock = threading.Lock()


def escape(value):
    if value is None:
        return '\\N'
    return str(value).replace('\\', '\\\\').replace('\t', '\\t').replace('\n', '\\n').replace('\r', '\\r')


def unescape(text):
    return re.sub(r'\\(.)', lambda m: {'t': '\t', 'n': '\n', 'r': '\r'}.get(m.group(1), m.group(1)), text)


def translate(sql):
    sql = re.sub(r'\s+TAIL\s+(\d+)\s*$', r' LIMIT \1', sql, flags=re.I)
    sql = re.sub(r"\bLIKE\s+'(?:[^']|'')*'", lambda m: m.group(0).replace('*', '%'), sql, flags=re.I)
    return re.sub(r'(\bNOT\s+IN\s*\([^()]*?),\s*NULL\s*\)', r'\1)', sql, flags=re.I)


def answer(sql):
    with lock:
        try:
            cursor = db.execute(translate(sql))
            rows = cursor.fetchall()
            db.commit()
        except (sqlite3.Error, sqlite3.Warning) as e:
            return 'ERR %s\n' % escape(e)
    if cursor.description is None:
        return 'UPD %d\n' % max(cursor.rowcount, 0)
    names = [d[0] for d in cursor.description]
    sizes = [max([len(str(row[i])) for row in rows if row[i] is not None] + [0]) for i in range(len(names))]
    lines = ['QRY %d %d' % (len(names), len(rows)), names, sizes] + rows
    return ''.join((l if isinstance(l, str) else '\t'.join(map(escape, l))) + '\n' for l in lines)


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        database = unescape(self.rfile.readline().decode('utf-8').rstrip('\n'))
        if database != 'Movie':
            self.wfile.write(('ERR %s\n' % escape('no database named ' + database)).encode('utf-8'))
            return
        self.wfile.write(b'UPD 0\n')
        for line in self.rfile:
            self.wfile.write(answer(unescape(line.decode('utf-8').rstrip('\n'))).encode('utf-8'))


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == '__main__':
    server = Server(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 20222), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
