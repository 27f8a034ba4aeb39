#!/usr/bin/env python3
"""Stand-in for the maker's prayer-times server (the app's string resource vakit_server).

It answers POST /ixsaro/vakitler (form fields countryId, stateId, cityId) with 30 table rows from
today: the date dd.MM.yyyy, then imsak, gunes, ogle, ikindi, aksam and yatsi as HH:mm. The answer
starts inside the first row, since the app's Utils.internettenVeriCek puts the opening
"<div><table><tbody><tr>" in front of it for this host. An unknown city gets 404 and an empty body.

The times are computed from the city's latitude and longitude in the app's place database
(src/main/assets/yetmisdort.mp3, table diyanet) with the sun's declination and equation of time
(low-precision solar formulas, each time refined once at its own moment), with Diyanet-like
angles: imsak sun at -18 deg, gunes at -0.833 deg (sunrise), ogle solar noon + 5 min, ikindi when
a shadow is its object's length plus the noon shadow, aksam at -0.833 deg (sunset), yatsi at
-17 deg. The clock is the country's fixed standard offset from UTC (column utcOffset); the
countries in the database keep no daylight saving time.

    python3 stubs/prayer-server/server.py [port]      (port 8765 by default)
"""
import datetime
import math
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PATH = "/ixsaro/vakitler"
DB = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets", "yetmisdort.mp3")


def sun(jd):
    """Declination (degrees) and equation of time (hours) at Julian day jd."""
    d = jd - 2451545.0
    g = math.radians(357.529 + 0.98560028 * d)
    q = 280.459 + 0.98564736 * d
    lam = math.radians(q + 1.915 * math.sin(g) + 0.020 * math.sin(2 * g))
    e = math.radians(23.439 - 0.00000036 * d)
    ra = math.degrees(math.atan2(math.cos(e) * math.sin(lam), math.cos(lam))) / 15
    eqt = q / 15 - ra
    eqt = (eqt + 12) % 24 - 12
    return math.degrees(math.asin(math.sin(e) * math.sin(lam))), eqt


def day_times(day, lat, lon, offset):
    """The six times of a day as hours of the local clock."""
    jd0 = day.toordinal() + 1721424.5 - lon / 360.0
    phi = math.radians(lat)

    def noon(t):
        return 12 - sun(jd0 + t / 24)[1]

    def at_altitude(alt, t, after_noon):
        dec = math.radians(sun(jd0 + t / 24)[0])
        c = (math.sin(math.radians(alt)) - math.sin(phi) * math.sin(dec)) / (math.cos(phi) * math.cos(dec))
        h = math.degrees(math.acos(max(-1.0, min(1.0, c)))) / 15
        return noon(t) + (h if after_noon else -h)

    def asr_altitude(t):
        dec = sun(jd0 + t / 24)[0]
        return math.degrees(math.atan(1 / (1 + math.tan(math.radians(abs(lat - dec))))))

    events = [
        lambda t: at_altitude(-18, t, False),
        lambda t: at_altitude(-0.833, t, False),
        lambda t: noon(t) + 5 / 60.0,
        lambda t: at_altitude(asr_altitude(t), t, True),
        lambda t: at_altitude(-0.833, t, True),
        lambda t: at_altitude(-17, t, True),
    ]
    guesses = [5, 6, 12, 15, 18, 19]
    times = []
    for event, guess in zip(events, guesses):
        t = event(event(guess))
        times.append(t + offset - lon / 15)
    return times


def clock(hours):
    minutes = int(round(hours * 60)) % 1440
    return "%02d:%02d" % (minutes // 60, minutes % 60)


def table(lat, lon, offset, first):
    rows = []
    for i in range(30):
        day = first + datetime.timedelta(days=i)
        cells = [day.strftime("%d.%m.%Y")] + [clock(t) for t in day_times(day, lat, lon, offset)]
        rows.append("".join("<td>%s</td>" % c for c in cells) + "</tr>")
    return "\n<tr>".join(rows) + "\n</tbody>\n</table>\n</div>\n"


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        ids = [form.get(k, ["-1"])[0] for k in ("countryId", "stateId", "cityId")]
        row = None
        if self.path == PATH:
            with sqlite3.connect(DB) as db:
                row = db.execute("SELECT latitude, longitude, utcOffset FROM diyanet WHERE countryId=? AND stateId=? AND cityId=?",
                                 ids).fetchone()
        body = table(row[0], row[1], row[2], datetime.date.today()).encode("utf-8") if row else b""
        self.send_response(200 if row else 404)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("prayer-server: http://localhost:%d%s" % (port, PATH), flush=True)
    server.serve_forever()
