#!/usr/bin/env python3
"""Stand-in for the business's panel API (Constants.BASE_URL + *.php), which can't be had here.

It answers the form POSTs (and GETs) of the app on a loopback port, keeps users, bookings and
vouchers in memory while it runs, and reads the business's content (tabs, information, menus,
offers) from data.json beside it at start. "{panel}" in that content becomes its own address, and
it serves the files under img/ there.

Usage: panel.py [port]   (0 or none: a free port). It prints the port it listens on.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
INFO = DATA["get_information"]

users = []        # registered user ids, as strings
vouchers = {}     # user id -> [{"Voucher_Id": .., "Voucher_discount": ..}]
welcomed = set()  # users that have had their welcome voucher
bookings = []     # the "data" of each booking accepted
last_voucher = [0]


def voucher_list(user):
    mine = vouchers.get(user, [])
    return {"Status": "succuss" if mine else "failure", "Voucher": mine}


def give_voucher(user, discount):
    last_voucher[0] += 1
    vouchers.setdefault(user, []).append(
        {"Voucher_Id": str(last_voucher[0]), "Voucher_discount": discount})
    return voucher_list(user)


def register_user(form):
    users.append(str(len(users) + 1))
    return {"user_id": int(users[-1])}


def booking(form):
    try:
        data = json.loads(form.get("data", ""))
    except ValueError:
        return {"check": "not json"}
    if not all(data.get(key) for key in ("name", "email", "phone", "list")):
        return {"check": "incomplete"}
    bookings.append(data)
    return {"check": "OK"}


def welcome_voucher(form):
    user, code = form.get("User_id", ""), form.get("Short_code", "").strip()
    if code not in users or code == user or user in welcomed:
        return {"Status": "failure", "Voucher": []}
    welcomed.add(user)
    return give_voucher(user, INFO["welcome_reward_text"])


def delete_voucher(form):
    for mine in vouchers.values():
        for voucher in mine:
            if voucher["Voucher_Id"] == form.get("voucher_id"):
                mine.remove(voucher)
                return {"check": "ok"}
    return {"check": "no such voucher"}


CALLS = {
    "Register_user": register_user,
    "get_tabs": lambda form: DATA["get_tabs"],
    "get_information": lambda form: INFO,
    "get_menus": lambda form: DATA["get_menus"],
    "get_offers": lambda form: dict(DATA["get_offers"], check="OK"),
    "booking": booking,
    "get_All_vouchers": lambda form: voucher_list(form.get("User_id", "")),
    "generate_Welcome_voocher": welcome_voucher,
    "generate_Loylity_voucher": lambda form: give_voucher(form.get("User_id", ""),
                                                          INFO["loyalty_coupon_text"]),
    "delete_vouchers": delete_voucher,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, query):
        path = urlsplit(self.path).path.strip("/")
        name = path[:-len(".php")] if path.endswith(".php") else None
        if name in CALLS:
            form = {key: values[0] for key, values in parse_qs(query).items()}
            reply = json.dumps(CALLS[name](form), separators=(",", ":"))
            address = "http://127.0.0.1:%d/" % self.server.server_address[1]
            self.send(200, "application/json", reply.replace("{panel}", address).encode())
        elif path.startswith("img/") and os.path.isfile(os.path.join(HERE, path)):
            with open(os.path.join(HERE, path), "rb") as image:
                self.send(200, "image/png", image.read())
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, status, kind, body):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(urlsplit(self.path).query)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length).decode("utf-8"))

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
