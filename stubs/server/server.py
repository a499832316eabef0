#!/usr/bin/env python3
# Stand-in for the app's own backend (the /Mobile_App/*.php API, the /User_Images/ photo host, the
# privacy page and the geocode server), written from the client's code alone: every path,
# parameter and JSON key below is one the client sends or reads (see ../../../shared/server-contract.md).
# Python 3 standard library only. All data lives in memory, loaded at start from seed.json next to
# this file; edits change the memory only. Uploaded photos go to a temporary folder.
#
# Start: python3 stubs/server/server.py [PORT]   (default 8765, bound to 127.0.0.1)
#
# Time conventions (as the client reads them):
#  - Date_Added, Last_Reported, Start_Time_Unf/Stop_Time_Unf: UTC "yyyy-MM-dd HH:mm:ss".
#  - Report Start_Time/End_Time arrive as UTC "yyyy-MM-dd HH:mm"; End_Time takes its whole minute.
#  - nr.php's Last_Reported_Time is read by the client in the device's zone, so it is written in
#    this host's local zone (the device under test runs on the same host).
#  - fetch_violations.php's Date is a day; violations whose UTC date is that day are answered.
# Track points: each vehicle's "Day" (trips at minutes relative to the server start) repeats every
# 24 h from DAYS_BACK days before the start to one day after it; answers only use points up to now.

import bisect, calendar, json, math, os, secrets, struct, sys, tempfile, threading, time, zlib
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DAYS_BACK = 8
MOVE_STEP, IDLE_STEP, PARK_STEP = 30, 60, 600   # seconds between track points
NO_REPORT_AFTER = 1800          # no point for 30 min => No_Report=1
MAX_ATTEMPTS, LOCK_MINUTES = 5, 15
TEMP_STOP_MAX = 1800            # a stop between two trips shorter than this is a temporary stop
# Reverse geocoding thresholds (metres to the nearest stored place):
#   <= 60 "exactly" on it; <= 2000 "near" it, with distance and direction; <= 50000 "road" (only
#   the name of the nearest place); farther: Error 1, no place.
EXACT_M, NEAR_M, ROAD_M = 60, 2000, 50000
ANCHOR = int(time.time()) // 60 * 60
UPLOADS = tempfile.mkdtemp(prefix="backend-stand-in-")
LOCK = threading.Lock()

PRIVACY_PAGE = b"""<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Privacy policy</title></head><body>
<h1>Privacy policy</h1>
<p>The app sends your username, password and device registration id to this server to log you in
and to push violation notices. The server keeps your account's vehicles, drivers, positions and
violations to show them to you, and shares them with no one.</p>
<p>Violations are also kept on your device until you delete them or they are deleted automatically.</p>
</body></html>
"""

S = json.load(open(os.path.join(HERE, "seed.json")))
Users = {u["Username"].lower(): u for u in S["Users"]}
Places = {p["Name"]: (p["Latitude"], p["Longitude"]) for p in S["Places"]}
Vehicles = {v["id"]: v for v in S["Vehicles"]}
Drivers = {d["id"]: dict(d, Deleted=0) for d in S["Drivers"]}
Seed_Photos = {x["Photo"] for x in S["Vehicles"] + S["Drivers"] + S["Dangerous_Locations"] if x["Photo"]}
Tokens = {}          # token -> username (lower case)
Attempts = {}        # username (lower) -> [failed count, locked until]
Reg_Ids = {}         # (username, Device_Id) -> Reg_Id
Graphs = {}          # graph name -> PNG bytes


# ---------- helpers ----------

def utc(t):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(t))

def parse_utc(s):
    for f in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%Y-%m-%d"):
        try:
            return calendar.timegm(time.strptime(s.strip(), f))
        except ValueError:
            pass
    return None

def dist_m(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(h))

def bearing(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    y = math.sin(lo2 - lo1) * math.cos(la2)
    x = math.cos(la1) * math.sin(la2) - math.sin(la1) * math.cos(la2) * math.cos(lo2 - lo1)
    return int(round(math.degrees(math.atan2(y, x)))) % 360

def for_vehicle(fleet_ids, vid):
    return fleet_ids == "All" or str(vid) in fleet_ids.split(",")

def owned(user, kind):
    return [x for x in S[kind] if x["Owner"] == user["Username"]]


# ---------- track points and violations, worked out at load ----------

def along(route, legs, d):
    for n, ((a, b), l) in enumerate(zip(zip(route, route[1:]), legs)):
        if d <= l or n == len(legs) - 1:
            f = min(1.0, d / l) if l else 0.0
            return (a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f)
        d -= l
    return route[-1]

def build_track(v):
    """Points [t, lat, lon, speed km/h, status] of one vehicle, oldest first."""
    pts, trips = [], sorted((ANCHOR + (tr["At"] + d * 1440) * 60, tr) for d in range(-DAYS_BACK, 2) for tr in v["Day"])
    t, pos = ANCHOR - (DAYS_BACK + 1) * 86400, Places[trips[0][1]["Via"][0]]
    for n_trip, (start, tr) in enumerate(trips + [(ANCHOR + 2 * 86400, None)]):
        for pt in range(t, start, PARK_STEP):                           # parked, ignition off
            pts.append([pt, pos[0], pos[1], 0.0, "stopped"])
        if tr is None:
            break
        t = max(t, start)
        route = [Places[n] for n in tr["Via"]]
        legs = [dist_m(a, b) / 1000 for a, b in zip(route, route[1:])]
        n = max(2, round(sum(legs) / tr["Kmh"] * 3600 / MOVE_STEP))
        raw = [tr["Kmh"] * (1 + 0.2 * math.sin(i * 0.35 + n_trip)) * min(1, (i + 1) / 4, (n - i + 1) / 4) for i in range(n + 1)]
        cum = [0.0]
        for i in range(1, n + 1):
            cum.append(cum[-1] + (raw[i - 1] + raw[i]) / 2 * MOVE_STEP / 3600)
        k = sum(legs) / cum[-1]
        for i in range(n + 1):
            p = along(route, legs, cum[i] * k)
            pts.append([t + i * MOVE_STEP, round(p[0], 6), round(p[1], 6), round(raw[i] * k, 1), "moving"])
        t, pos = t + n * MOVE_STEP, route[-1]
        for i in range(1, tr["Idle_After"] * 60 // IDLE_STEP + 1):       # engine on, not moving
            pts.append([t + i * IDLE_STEP, pos[0], pos[1], 0.0, "idle"])
        t += tr["Idle_After"] * 60 + IDLE_STEP                          # engine off a minute later
    if v.get("Reports_Until") is not None:
        pts = [p for p in pts if p[0] <= ANCHOR + v["Reports_Until"] * 60]
    return pts

def episodes(pts, pred):
    run = []
    for i, p in enumerate(pts):
        if pred(p):
            run.append(i)
        elif run:
            yield run
            run = []
    if run:
        yield run

def build_violations(v, pts):
    """[(point index, Type, Extra_Info)] from the track (speed, dangerous zone, geofence) and the seed events."""
    out, vid = [], v["id"]
    lim = v.get("Speed_Limits")
    if lim:
        for run in episodes(pts, lambda p: p[3] > lim["Notice"]):
            i = max(run, key=lambda j: pts[j][3])
            out.append((i, "speed_violation" if pts[i][3] > lim["Violation"] else "speed_notice",
                        {"Actual_Speed": round(pts[i][3]), "Speed_Notice_Limit": lim["Notice"], "Speed_Violation_Limit": lim["Violation"]}))
    for z in S["Dangerous_Locations"]:
        if z["Owner"] == v["Owner"] and for_vehicle(z["Fleet_Ids"], vid):
            la, lo = sorted((z["Bounds_Start_Latitude"], z["Bounds_End_Latitude"])), sorted((z["Bounds_Start_Longitude"], z["Bounds_End_Longitude"]))
            inside = lambda p: la[0] <= p[1] <= la[1] and lo[0] <= p[2] <= lo[1] and p[3] > z["Speed_Limit"]
            for run in episodes(pts, inside):
                i = max(run, key=lambda j: pts[j][3])
                out.append((i, "speed_dangerous", {"Actual_Speed": round(pts[i][3]), "Speed_Limit": z["Speed_Limit"]}))
    fences = [g for g in S["Geofences"] if g["Owner"] == v["Owner"] and for_vehicle(g["Fleet_Ids"], vid)]
    if fences:
        outside = lambda p: min(dist_m((p[1], p[2]), (g["Latitude"], g["Longitude"])) - g["Radius"] for g in fences)
        for run in episodes(pts, lambda p: p[4] != "stopped" and outside(p) > 0):
            i = max(run, key=lambda j: outside(pts[j]))
            out.append((i, "geofence", {"Outside_Distance": round(outside(pts[i]), 1)}))
    times = [p[0] for p in pts]
    for e in S["Events"]:
        if e["Vehicle"] != vid:
            continue
        for d in range(DAYS_BACK + 1 if e["Daily"] else 1):
            at = ANCHOR + e["At"] * 60 - d * 86400
            i = min(max(bisect.bisect_left(times, at), 0), len(pts) - 1)
            if i > 0 and abs(times[i - 1] - at) < abs(times[i] - at):
                i -= 1
            if abs(times[i] - at) > 900:
                continue                                    # no point near that time
            x = dict(e["Extra_Info"])
            if e["Type"] == "time":
                x.setdefault("Movement_Time", time.strftime("%H:%M", time.gmtime(times[i])))
            out.append((i, e["Type"], x))
    return sorted(out)

Tracks = {vid: build_track(v) for vid, v in Vehicles.items()}
Times = {vid: [p[0] for p in pts] for vid, pts in Tracks.items()}
Violations = {vid: build_violations(v, Tracks[vid]) for vid, v in Vehicles.items()}

def points_until(vid, t_from, t_to):
    ts = Times[vid]
    return Tracks[vid][bisect.bisect_left(ts, t_from):bisect.bisect_right(ts, min(t_to, time.time()))]

def driver_name(v):
    d = Drivers.get(v["Driver_Id"])
    return d["Name"] if d and not d["Deleted"] else ""


# ---------- PNG writing (zlib + struct) and a plain rasteriser ----------

FONT = {c: g for c, g in zip("0123456789:", ("111101101101111", "010110010010111", "111001111100111", "111001111001111",
        "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111",
        "111101111001111", "000010000010000"))}

class Canvas:
    def __init__(self, w, h, bg=(255, 255, 255)):
        self.w, self.h, self.px = w, h, bytearray(bytes(bg) * (w * h))

    def dot(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[(y * self.w + x) * 3:(y * self.w + x) * 3 + 3] = bytes(c)

    def box(self, x0, y0, x1, y1, c):
        for y in range(y0, y1):
            for x in range(x0, x1):
                self.dot(x, y, c)

    def line(self, x0, y0, x1, y1, c, thick=1):
        dx, dy = abs(x1 - x0), -abs(y1 - y0)
        sx, sy, err = (1 if x0 < x1 else -1), (1 if y0 < y1 else -1), dx - abs(y1 - y0)
        while True:
            for o in range(thick):
                self.dot(x0, y0 + o, c)
                self.dot(x0 + o, y0, c)
            if x0 == x1 and y0 == y1:
                return
            e2 = 2 * err
            if e2 >= dy:
                err += dy
                x0 += sx
            if e2 <= dx:
                err += dx
                y0 += sy

    def text(self, x, y, s, c, k=2):
        for ch in s:
            for i, bit in enumerate(FONT.get(ch, "0" * 15)):
                if bit == "1":
                    self.box(x + i % 3 * k, y + i // 3 * k, x + i % 3 * k + k, y + i // 3 * k + k, c)
            x += 4 * k

    def png(self):
        row = self.w * 3
        raw = b"".join(b"\x00" + bytes(self.px[y * row:(y + 1) * row]) for y in range(self.h))
        chunk = lambda tag, data: struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", self.w, self.h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

COLORS = [(33, 110, 220), (220, 60, 50), (40, 160, 80), (230, 150, 20), (140, 60, 190)]

def draw_speed_graph(series, width):
    """series: [(vehicle id, points)]; speed (y, km/h) over UTC time (x)."""
    w = min(max(width, 320), 1600)
    h, L, R, T, B = w * 9 // 20, 44, 14, 14, 30
    c = Canvas(w, h)
    t0 = min(p[0] for _, pts in series for p in pts)
    t1 = max(max(p[0] for _, pts in series for p in pts), t0 + 60)
    top = max(20, math.ceil(max(p[3] for _, pts in series for p in pts) / 20) * 20)
    X = lambda t: L + round((t - t0) / (t1 - t0) * (w - L - R - 1))
    Y = lambda s: h - B - round(s / top * (h - T - B - 1))
    for s in range(0, top + 1, 20):
        c.line(L, Y(s), w - R, Y(s), (225, 225, 225))
        c.text(4, Y(s) - 5, str(s), (90, 90, 90))
    for i in range(5):
        t = t0 + (t1 - t0) * i // 4
        c.line(X(t), T, X(t), h - B, (235, 235, 235))
        c.text(min(max(X(t) - 20, 0), w - 42), h - B + 8, time.strftime("%H:%M", time.gmtime(t)), (90, 90, 90))
    c.line(L, T, L, h - B, (60, 60, 60))
    c.line(L, h - B, w - R, h - B, (60, 60, 60))
    for n, (vid, pts) in enumerate(series):
        col = COLORS[n % len(COLORS)]
        for a, b in zip(pts, pts[1:]):
            c.line(X(a[0]), Y(a[3]), X(b[0]), Y(b[3]), col, 2)
        if len(series) > 1:                                  # legend: colour box and vehicle id
            c.box(w - R - 70, T + 4 + n * 16, w - R - 60, T + 14 + n * 16, col)
            c.text(w - R - 54, T + 4 + n * 16, str(vid), col)
    return c.png()

def draw_placeholder_photo(name):
    """Seed photos have no file: a round badge in a colour taken from the name."""
    h = zlib.crc32(name.encode())
    col, c = (60 + h % 150, 60 + (h >> 8) % 150, 60 + (h >> 16) % 150), Canvas(128, 128, (240, 240, 240))
    for y in range(128):
        for x in range(128):
            if (x - 64) ** 2 + (y - 64) ** 2 < 56 ** 2:
                c.dot(x, y, col)
    c.text(40, 54, "".join(ch for ch in name if ch.isdigit())[:3], (255, 255, 255), 4)
    return c.png()


# ---------- /Mobile_App endpoints ----------

def answer(error="", success=0, **keys):
    return dict(Error=error, Success=success, **keys)

def login(q, user, files, host):
    name, lname = q("Username").strip(), q("Username").strip().lower()
    u = Users.get(lname)
    if q("Login_By_Token") == "1":
        if u and Tokens.get(q("Token")) == lname:
            return answer(success=1, Token=q("Token"), Refresh_Time=u["Refresh_Time"])
        return answer("Invalid_Token")
    att = Attempts.setdefault(lname, [0, 0])
    if att[1] > time.time():
        return answer("Max_Attempts_Exceeded", Two_Factor_Auth=0, Error_Expire=str(math.ceil((att[1] - time.time()) / 60)))
    if not u or u["Password"] != q("Password"):
        return failed_attempt(att, "Invalid_Login", 0)
    if u["Two_Factor"]:
        if q("One_Time_Code") == "":
            return answer(Two_Factor_Auth=1)
        if q("One_Time_Code").strip() != u["One_Time_Code"]:
            return failed_attempt(att, "Wrong_One_Time_Code", 1)
    Attempts.pop(lname, None)
    token = secrets.token_urlsafe(24)
    Tokens[token] = lname
    return answer(success=1, Two_Factor_Auth=0, Token=token, Refresh_Time=u["Refresh_Time"])

def failed_attempt(att, error, two_factor):
    att[0] += 1
    if att[0] >= MAX_ATTEMPTS:
        att[:] = [0, time.time() + LOCK_MINUTES * 60]
        return answer("Max_Attempts_Exceeded", Two_Factor_Auth=0, Error_Expire=str(LOCK_MINUTES))
    return answer(error, Two_Factor_Auth=two_factor)

def logout(q, user, files, host):
    Tokens.pop(q("Token"), None)
    return answer(success=1)

def vehicles(q, user, files, host):
    vs = [{k: v[k] for k in ("id", "Driver_Id", "License_Plate", "Friendly_Name", "Icon", "Photo", "Custom_Status_Id")} for v in owned(user, "Vehicles")]
    strip = lambda rows: [{k: x for k, x in r.items() if k != "Owner"} for r in rows]
    drivers = [{k: d[k] for k in ("id", "Name", "Date_of_Birth", "Photo", "Deleted")} for d in Drivers.values() if d["Owner"] == user["Username"]]
    options = {"Allowed_Locations": strip(owned(user, "Allowed_Locations")), "Dangerous_Locations": strip(owned(user, "Dangerous_Locations")),
               "Geofences": strip(owned(user, "Geofences")), "Drivers": drivers}
    return answer(success=1, Vehicles=vs, All_User_Options=options, POIs=strip(owned(user, "POIs")))

def vehicles_positions(q, user, files, host):
    out, now = [], time.time()
    for v in owned(user, "Vehicles"):
        pts = points_until(v["id"], 0, now)
        if not pts:
            out.append({"id": v["id"]})
            continue
        p = pts[-1]
        prev = next((a for a in reversed(pts) if (a[1], a[2]) != (p[1], p[2])), p)
        status = {"No_Report": int(now - p[0] > NO_REPORT_AFTER), "Signal": 1, "Ignition": "off" if p[4] == "stopped" else "on",
                  "Idle": int(p[4] == "idle"), "Last_Reported": utc(p[0]), "Last_Speed": p[3]}
        status.update(v.get("Battery", {}))
        out.append({"id": v["id"], "Status": status,
                    "Last_Data": {"Latitude": p[1], "Longitude": p[2], "Bearing": bearing((prev[1], prev[2]), (p[1], p[2]))}})
    return answer(success=1, Vehicles=out)

def own_vehicle(user, vid):
    v = Vehicles.get(int(vid)) if vid.strip().isdigit() else None
    return v if v and v["Owner"] == user["Username"] else None

def fetch_violations(q, user, files, host):
    v = own_vehicle(user, q("Vehicle_Id"))
    day = parse_utc(q("Date"))
    if not v:
        return answer("Vehicle_Not_Found")
    if day is None:
        return answer("Invalid_Date")
    pts, msgs = Tracks[v["id"]], {}
    for i, typ, extra in Violations[v["id"]]:
        p = pts[i]
        if day <= p[0] < day + 86400 and p[0] <= time.time():
            m = msgs.setdefault(i, {"Track_Id": str(v["id"] * 1000000 + i), "Username": q("Username"), "Vehicle_Id": str(v["id"]),
                                    "Driver_Id": str(v["Driver_Id"]), "Driver_Name": driver_name(v), "License_Plate": v["License_Plate"],
                                    "Latitude": str(round(p[1], 6)), "Longitude": str(round(p[2], 6)), "Date_Added": utc(p[0]), "Violations": []})
            m["Violations"].append({"Type": typ, "Extra_Info": extra or ""})
    return answer(success=1, Violations=list(msgs.values()))

def save_upload(files, kind, ident):
    if "file" not in files:
        return None
    name = "%s_%s_%s" % (kind, ident, secrets.token_hex(4))
    with open(os.path.join(UPLOADS, name + ".png"), "wb") as f:
        f.write(files["file"])
    return name

def edit_vehicle(q, user, files, host):
    v = own_vehicle(user, q("id"))
    if not v:
        return answer("Vehicle_Not_Found")
    d = q("Driver_Id").strip() or "0"
    if d != "0" and not own_driver(user, d):
        return answer("Driver_Not_Found")
    v.update(Friendly_Name=q("FName"), Icon=q("Icon") or v["Icon"], Driver_Id=int(d))
    v["Photo"] = save_upload(files, "vehicle", v["id"]) or v["Photo"]
    return answer(success=1, Photo=v["Photo"])

def own_driver(user, did):
    d = Drivers.get(int(did)) if did.strip().isdigit() else None
    return d if d and d["Owner"] == user["Username"] and not d["Deleted"] else None

def edit_driver(q, user, files, host):
    if not q("Name").strip() or parse_utc(q("DOB")[:10]) is None:
        return answer("Missing_Parameters")
    vids = [x for x in q("Vehicle_Id").split(",") if x.strip()]
    if any(not own_vehicle(user, x) for x in vids):
        return answer("Vehicle_Not_Found")
    if q("Add") == "1":
        d = {"id": max(Drivers) + 1, "Owner": user["Username"], "Photo": "", "Deleted": 0}
        Drivers[d["id"]] = d
    else:
        d = own_driver(user, q("id"))
        if not d:
            return answer("Driver_Not_Found")
    d.update(Name=q("Name").strip(), Date_of_Birth=q("DOB")[:10])
    d["Photo"] = save_upload(files, "driver", d["id"]) or d["Photo"]
    for v in owned(user, "Vehicles"):                         # the list replaces the driver's vehicles
        if v["Driver_Id"] == d["id"]:
            v["Driver_Id"] = 0
        if str(v["id"]) in [x.strip() for x in vids]:
            v["Driver_Id"] = d["id"]
    return answer(success=1, New_Id=d["id"], Photo=d["Photo"])

def delete_drivers(q, user, files, host):
    gone = [d for d in (own_driver(user, x) for x in q.all("Delete[]")) if d]
    if not gone:
        return answer("Driver_Not_Found")
    for d in gone:
        d["Deleted"] = 1
        for v in owned(user, "Vehicles"):
            if v["Driver_Id"] == d["id"]:
                v["Driver_Id"] = 0
    return answer(success=1)

def save_reg_id(q, user, files, host):
    if not q("Reg_Id"):
        return answer("Missing_Parameters")
    Reg_Ids[(user["Username"], q("Device_Id"))] = q("Reg_Id")
    return answer(success=1)


# ---------- /Mobile_App/Reports ----------

def report_range(q):
    t0, t1 = parse_utc(q("Start_Time")), parse_utc(q("End_Time"))
    return (t0, t1 + 59) if t0 is not None and t1 is not None and t0 <= t1 else None

def split_trips(pts):
    """Runs of moving/idle points (engine on) with at least one moving point, no gap over PARK_STEP."""
    trips, run = [], []
    for p in pts + [None]:
        if p and p[4] != "stopped" and (not run or p[0] - run[-1][0] <= PARK_STEP):
            run.append(p)
            continue
        if any(a[4] == "moving" for a in run):
            trips.append(run)
        run = [p] if p and p[4] != "stopped" else []
    return trips

def trips(q, user, files, host):
    v, rng = own_vehicle(user, q("Vehicle_Id")), report_range(q)
    if not v:
        return answer("Vehicle_Not_Found")
    if not rng:
        return answer("Invalid_Time_Range")
    pts, all_pts = points_until(v["id"], *rng), Tracks[v["id"]]
    viol_times = [all_pts[i][0] for i, _, _ in Violations[v["id"]]]
    runs, data, starts = split_trips(pts), [], []
    dist = run_t = idle_t = temp_t = n_viol = 0
    for n, run in enumerate(runs, 1):
        d = sum(dist_m((a[1], a[2]), (b[1], b[2])) for a, b in zip(run, run[1:])) / 1000
        dist += d
        run_t += sum(b[0] - a[0] for a, b in zip(run, run[1:]) if b[4] == "moving")
        idle_t += sum(b[0] - a[0] for a, b in zip(run, run[1:]) if b[4] == "idle")
        nxt = runs[n][0][0] if n < len(runs) else None
        stop = (nxt - run[-1][0]) if nxt else 0
        temp_t += stop if 0 < stop < TEMP_STOP_MAX else 0
        tv = sum(run[0][0] <= t <= run[-1][0] for t in viol_times)
        n_viol += tv
        data += [{"Vehicle_Id": v["id"], "Trip_Num": n, "Date_Added": utc(p[0]), "Latitude": p[1], "Longitude": p[2], "Speed": p[3], "Status": p[4]} for p in run]
        starts.append({"Vehicle_Id": v["id"], "Trip_Num": n, "Driver_Name": driver_name(v), "Start_Latitude": run[0][1], "Start_Longitude": run[0][2],
                       "Stop_Latitude": run[-1][1], "Stop_Longitude": run[-1][2], "Start_Time_Unf": utc(run[0][0]), "Stop_Time_Unf": utc(run[-1][0]),
                       "Stopped_Till": stop, "Total_Violations": tv})
    return answer(success=1, Total_Start_Stops=len(runs), Totallest_Distance=round(dist, 2),
                  Total_Avg_Speed=round(dist / (run_t / 3600), 1) if run_t else 0, Total_Max_Speed=max((p[3] for p in pts), default=0),
                  Totallest_Running_Time=run_t, Totallest_Idle_Time=idle_t, Totallest_Temp_Stop_Time=temp_t,
                  Totallest_Violations=n_viol, All_Data=data, Vehicle_Starts=starts)

def speed_graph(q, user, files, host):
    ids, rng = [x for x in q("Vehicle_Id").split(",") if x.strip()], report_range(q)
    if q("Type") not in ("single", "compare_between") or not ids or (q("Type") == "single" and len(ids) != 1):
        return answer("Missing_Parameters")
    vs = [own_vehicle(user, x) for x in ids]
    if not all(vs):
        return answer("Vehicle_Not_Found")
    if not rng:
        return answer("Invalid_Time_Range")
    series = [(v["id"], points_until(v["id"], *rng)) for v in vs]
    series = [(vid, pts) for vid, pts in series if pts]
    if not any(p[4] == "moving" for _, pts in series for p in pts):
        return answer(success=1, Graph="No_Trips")
    name = "speed_%s" % secrets.token_hex(8)
    width = int(q("Graph_Width")) if q("Graph_Width").isdigit() else 640
    Graphs[name] = draw_speed_graph(series, width)
    return answer(success=1, Graph="http://%s/Mobile_App/Reports/graphs/%s.png" % (host, name))

def nr(q, user, files, host):
    v = own_vehicle(user, q("Vehicle_Id"))
    if not v:
        return answer("Vehicle_Not_Found")
    pts = points_until(v["id"], 0, time.time())
    if not pts:
        return answer(success=1, Last_Reported_Time="Never")
    p = pts[-1]
    return answer(success=1, Last_Reported_Time=time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(p[0])),
                  Last_Latitude=p[1], Last_Longitude=p[2])


# ---------- geocoder ----------

DIRECTIONS = ["north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"]

def geocode(q, user, files, host):
    if not user:
        return {"Error": 1}
    if q("search") == "1":
        words = q("q").lower().split()
        return [{"Address": n, "Latitude": p[0], "Longitude": p[1]} for n, p in Places.items()
                if words and all(w in n.lower() for w in words)][:10]
    if q("reverse_geocode") == "1":
        try:
            here = (float(q("lat")), float(q("lon")))
        except ValueError:
            return {"Error": 1}
        name, p = min(Places.items(), key=lambda np: dist_m(here, np[1]))
        d = dist_m(here, p)
        if d <= EXACT_M:
            return {"Error": 0, "Type": "exactly", "Address": name}
        if d <= NEAR_M:
            return {"Error": 0, "Type": "near", "Address": name, "Extra_Details": {
                "Formatted_Distance": "%d m" % round(d) if d < 1000 else "%.1f km" % (d / 1000),
                "Formatted_Direction": DIRECTIONS[round(bearing(p, here) / 45) % 8]}}
        if d <= ROAD_M:
            return {"Error": 0, "Type": "road", "Address": name}
    return {"Error": 1}


# ---------- HTTP ----------

ROUTES = {"/Mobile_App/login.php": login, "/Mobile_App/logout.php": logout, "/Mobile_App/vehicles.php": vehicles,
          "/Mobile_App/vehicles_positions.php": vehicles_positions, "/Mobile_App/fetch_violations.php": fetch_violations,
          "/Mobile_App/edit_vehicle.php": edit_vehicle, "/Mobile_App/edit_driver.php": edit_driver,
          "/Mobile_App/delete_drivers.php": delete_drivers, "/Mobile_App/save_reg_id.php": save_reg_id,
          "/Mobile_App/Reports/trips.php": trips, "/Mobile_App/Reports/speed_graph.php": speed_graph,
          "/Mobile_App/Reports/nr.php": nr, "/geocode/": geocode, "/geocode": geocode}
NO_TOKEN_NEEDED = {login, geocode}

class Params(dict):
    def __call__(self, k):
        return self.get(k, [""])[0]

    def all(self, k):
        return self.get(k, [])

class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_call(b"")

    def do_POST(self):
        if "chunked" in self.headers.get("Transfer-Encoding", ""):
            body = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0], 16)
                body += self.rfile.read(n)
                self.rfile.readline()
                if n == 0:
                    break
        else:
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.handle_call(body)

    def handle_call(self, body):
        url = urlsplit(self.path)
        if url.path.startswith("/User_Images/") and url.path.endswith(".png"):
            return self.send_image(url.path[len("/User_Images/"):-4], True)
        if url.path.startswith("/Mobile_App/Reports/graphs/") and url.path.endswith(".png"):
            return self.send_image(url.path[len("/Mobile_App/Reports/graphs/"):-4], False)
        if url.path == "/privacy.html":
            return self.send(200, PRIVACY_PAGE, "text/html; charset=utf-8")
        fn = ROUTES.get(url.path)
        if not fn:
            return self.send(404, b"not found", "text/plain")
        q = Params(parse_qs(url.query, keep_blank_values=True))
        if body and "x-www-form-urlencoded" in self.headers.get("Content-Type", ""):
            q.update(parse_qs(body.decode(), keep_blank_values=True))
        files = {}
        if body and "multipart/form-data" in self.headers.get("Content-Type", ""):
            msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                if part.get_param("name", header="content-disposition"):
                    files[part.get_param("name", header="content-disposition")] = part.get_payload(decode=True)
        with LOCK:
            u = Users.get(Tokens.get(q("Token"), ""))
            user = u if u and u["Username"].lower() == q("Username").strip().lower() else None
            if fn not in NO_TOKEN_NEEDED and not user:
                result = answer("Invalid_Token")
            else:
                result = fn(q, user, files, self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
        self.send(200, json.dumps(result).encode(), "application/json; charset=utf-8")

    def send_image(self, name, user_image):
        data, path = None, os.path.join(UPLOADS, os.path.basename(name) + ".png")
        if user_image and os.path.isfile(path):
            data = open(path, "rb").read()
        elif user_image and name in Seed_Photos:
            data = draw_placeholder_photo(name)
        elif not user_image:
            data = Graphs.get(name)
        if data is None:
            return self.send(404, b"not found", "text/plain")
        kind = "image/jpeg" if data[:2] == b"\xff\xd8" else "image/png"
        self.send(200, data, kind)

    def send(self, code, data, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend stand-in listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
