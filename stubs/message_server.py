#!/usr/bin/env python3
"""Stand-in for the message server behind Constant.url, which can't be reached from here.
python3 stubs/message_server.py [records.json] serves GET /api/message/list?userPhone=... (MyApi) on
127.0.0.1:8181 with the records whose target is userPhone (default records: stubs/messages.json), over HTTPS
with the key and certificate for api.host.example in stubs/server.p12 (password changeit)."""
import json
import os
import ssl
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

RECORDS = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "messages.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/api/message/list":
            return self.send_error(404)
        phone = parse_qs(url.query).get("userPhone", [""])[0]
        reply = {"message": "缺少参数userPhone"}
        if phone:
            with open(RECORDS, encoding="utf-8") as f:
                reply = {"message": "请求成功", "result": {"data": [r for r in json.load(f) if r["target"] == phone]}}
        body = json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", 8181), Handler)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    with tempfile.NamedTemporaryFile() as pem:  # ssl reads PEM, so openssl turns the PKCS12 into PEM
        subprocess.run(["openssl", "pkcs12", "-in", os.path.join(os.path.dirname(__file__), "server.p12"), "-nodes",
                        "-passin", "pass:changeit", "-out", pem.name], check=True)
        tls.load_cert_chain(pem.name)
    server.socket = tls.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
