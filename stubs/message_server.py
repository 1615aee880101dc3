#!/usr/bin/env python3
"""Stand-in for the message server behind Constant.url, which can't be reached from here.

Usage: python3 stubs/message_server.py [records.json]   (default: stubs/messages.json)
Listens on 127.0.0.1:8181 and answers GET /api/message/list?userPhone=... (MyApi.getMessages) with
the records whose target is userPhone."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

RECORDS = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "messages.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/api/message/list":
            self.send_error(404)
            return
        phone = parse_qs(url.query).get("userPhone", [""])[0]
        if phone:
            with open(RECORDS, encoding="utf-8") as f:
                data = [r for r in json.load(f) if r["target"] == phone]
            reply = {"message": "请求成功", "result": {"data": data}}
        else:
            reply = {"message": "缺少参数userPhone", "result": None}
        body = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", 8181), Handler).serve_forever()
