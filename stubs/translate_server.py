# Stand-in for the translation server
import json
from http.server import BaseHTTPRequestHandler, HTTPServer

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        texts = [f"[{body['to']}] {text}" for text in body["texts"]]
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps({"result": {"texts": texts}}).encode())

HTTPServer(("localhost", 8090), Handler).serve_forever()
