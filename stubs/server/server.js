// Stand-in for the vs4_2 game server (which we don't have): the REST calls of app/network/ServerApi.java under
// /rest/ and the socket.io 2 (Engine.IO 3) events of app/game/core/RoomSocketManager.java, on one base URL on
// loopback. It keeps what the clients send in memory and answers from it.
//   node stubs/server/server.js [PORT]     (or env PORT; default 3000, Config's first server)
//   env MIN_VERSION: clients whose versionCode is lower get "low" (default 1); env LOG=1 prints each REST call
const http = require('http');
const querystring = require('querystring');
const crypto = require('crypto');

const PORT = +(process.argv[2] || process.env.PORT || 3000);
const MIN_VERSION = +(process.env.MIN_VERSION || 1);
const DAY = 24 * 3600 * 1000;

const players = [];          // {id (public), tag (secret), device, nickname, win, socket, seen, room, match}
const games = [];            // rest/result and rest/disconnect rows, oldest first
const rooms = new Map();     // maker's public id -> {title, password, maker, guest, started}
const queue = [];            // players waiting for a quick match (find2)

const byTag = (t) => players.find((p) => p.tag === t);
const byId = (id) => players.find((p) => p.id === id);
const byAny = (s) => byTag(s) || byId(s);
const userData = (p) => '1|0|0|' + p.nickname + '|' + p.win;

function newPlayer(device, nickname) {
  const p = { id: 'u' + (players.length + 1), tag: crypto.randomBytes(6).toString('hex'), device,
    nickname: nickname && nickname !== '-' ? nickname : 'guest' + (players.length + 1), win: 0 };
  players.push(p);
  return p;
}

// ---- REST ----
function winsSince(since) {
  const count = new Map();
  for (const g of games) {
    if (g.at >= since && g.result1 !== 1) count.set(g.winner, (count.get(g.winner) || 0) + 1);
  }
  return [...count].map(([p, win]) => ({ nickname: p.nickname, win })).sort((a, b) => b.win - a.win);
}

function record(winner, loser, f, result1, result2) {
  const h = (f.heros || '').split(',').map((x) => parseInt(x, 10) || 0);
  const g = { at: Date.now(), winner, loser, result1, result2, money: parseInt(f.money, 10) || 0,
    detail: f.detail || '', h };
  g.time = new Date(g.at).toISOString();
  games.push(g);
  if (result1 !== 1) winner.win++;
  for (const p of [winner, loser]) endMatch(p);
  return g;
}

function logRow(g) {
  const row = { nickname1: g.winner.nickname, nickname2: g.loser.nickname, detail: g.detail, time: g.time,
    money: g.money, result1: g.result1, result2: g.result2, type: 6, h0: g.h[8] || 0 };
  for (let i = 0; i < 4; i++) {
    row['h1' + (i + 1)] = g.h[i] || 0;
    row['h2' + (i + 1)] = g.h[i + 4] || 0;
  }
  return row;
}

const rest = {
  login(f) {
    let p = (f.secret_tag && byTag(f.secret_tag)) || players.find((q) => q.device === f.device_app_id);
    if (!p) p = newPlayer(f.device_app_id, f.nickname);
    return [{ nickname: p.nickname, secret_tag: p.tag, win: p.win }];
  },
  select(f) {
    const p = byTag(f.secret_tag);
    return p ? [{ nickname: p.nickname, secret_tag: p.tag }] : [];
  },
  select_win(f) {
    const p = byTag(f.secret_tag);
    return p ? [{ cnt: p.win }] : [];
  },
  changeNickname(f) {
    const p = byTag(f.secret_tag);
    if (!p || p.device !== f.device_app_id) return { error_message: 'unknown user' };
    if (players.some((q) => q !== p && q.nickname === f.nickname)) return { error_message: 'nickname in use' };
    p.nickname = f.nickname;
    return { nickname: p.nickname };
  },
  rank: () => players.filter((p) => p.win > 0).map((p) => ({ nickname: p.nickname, win: p.win }))
    .sort((a, b) => b.win - a.win),
  rank_1day: () => winsSince(Date.now() - DAY),
  rank_7day: () => winsSince(Date.now() - 7 * DAY),
  rank_30day: () => winsSince(Date.now() - 30 * DAY),
  // a name it doesn't know on one side is a bot (the room list's computer room): kept by its name only
  result(f) {
    const w = byAny(f.winner), l = byAny(f.loser);
    if (!w && !l) return { error_message: 'unknown player' };
    const bot = (name) => ({ nickname: name, win: 0 });
    return [{ time: record(w || bot(f.winner), l || bot(f.loser), f, parseInt(f.wintype, 10) || 0,
      f.wintype === '1' ? 1 : 2).time }];
  },
  // the reporter's verdict: 0 = the winner wins (the loser has been silent for 20 s or was reported by itself)
  disconnect(f) {
    const w = byAny(f.winner), l = byAny(f.loser);
    if (!w || !l) return { error_message: 'unknown player' };
    if (f.is_fake !== '1' && l.socket && Date.now() - l.seen < 20000) return [1];
    record(w, l, f, 0, 3);
    return [f.is_fake === '1' ? 1 : 0];
  },
  selectRecentGames(f) {
    const before = new Date(f.last_time).getTime() || Date.now();
    return games.filter((g) => g.at < before && (f.nickname === '::' || g.winner.nickname === f.nickname
      || g.loser.nickname === f.nickname)).reverse().slice(0, 10).map(logRow);
  },
  // a store purchase can't be verified here: never 0 (0 would make the client acknowledge it)
  purchase: () => ({ result: 1 }),
  addMoney: () => ({ message: 'not applied' }),
  useCoupon: () => [{ result: -1, money: 0 }],
};

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://x');
  const name = url.pathname.startsWith('/rest/') && url.pathname.slice(6);
  if (!name || !Object.prototype.hasOwnProperty.call(rest, name)) {
    res.writeHead(404);
    return res.end();
  }
  let body = '';
  req.on('data', (d) => { body += d; });
  req.on('end', () => {
    const f = Object.assign(Object.fromEntries(url.searchParams), querystring.parse(body));
    const out = JSON.stringify(rest[name](f));
    if (process.env.LOG) console.log(req.method, req.url, body, '->', out);
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(out);
  });
});

// ---- socket.io ----
const io = require('socket.io')(server, { serveClient: false });

function send(p, event, ...args) {
  if (p && p.socket) p.socket.emit(event, ...args);
}

function endMatch(p) {
  const m = p.match;
  if (!m) return;
  for (const q of [m.a, m.b]) q.match = null;
}

function startMatch(a, b) {
  const m = { a, b, picks: new Map([[a, []], [b, []]]) };
  a.match = b.match = m;
  for (const q of [a, b]) Object.assign(q, { round: 0, phase: null, kept: {} });
  return m;
}

const partner = (p) => p.match && (p.match.a === p ? p.match.b : p.match.a);

function leaveRoom(p) {
  const r = p.room;
  if (!r) return;
  p.room = null;
  if (r.maker === p) {
    rooms.delete(p.id);
    if (r.guest && !r.started) {
      r.guest.room = null;
      send(r.guest, 'room', 'end');
    }
  } else {
    r.guest = null;
    if (!r.started) send(r.maker, 'room', 'out');
  }
}

function meet(r) {
  const m = 'meet:' + JSON.stringify({ title: r.title, name: r.maker.id, name2: r.guest.id,
    user_data: userData(r.maker), user_data2: userData(r.guest) });
  send(r.maker, 'room', m);
  send(r.guest, 'room', m);
}

const roomCommands = {
  list(p, filter) {
    if (p.room) return;
    const f = (filter || '').toLowerCase();
    send(p, 'room', JSON.stringify([...rooms.values()]
      .filter((r) => !r.started && r.title.toLowerCase().includes(f))
      .map((r) => ({ title: r.title, password: r.password ? '*' : '', name: r.maker.id, user_data: userData(r.maker) }))));
  },
  make(p, arg) {
    leaveRoom(p);
    const i = (arg || '').lastIndexOf('|');
    const r = { title: arg.slice(0, i), password: arg.slice(i + 1), maker: p, guest: null, started: false };
    rooms.set(p.id, r);
    p.room = r;
    send(p, 'room', 'success');
  },
  join(p, arg) {
    const i = (arg || '').indexOf('|');
    const r = rooms.get(arg.slice(0, i));
    if (!r) return send(p, 'room', 'notfound');
    if (r.started) return send(p, 'room', 'room_ing');
    if (r.guest && r.guest !== p) return send(p, 'room', 'full');
    if (r.password !== arg.slice(i + 1)) return send(p, 'room', 'password_wrong');
    leaveRoom(p);
    r.guest = p;
    p.room = r;
    meet(r);
  },
  leave(p) {
    leaveRoom(p);
    send(p, 'room', 'leave');
  },
  out(p) {
    const r = p.room;
    if (!r || r.maker !== p || !r.guest) return;
    send(r.guest, 'room', 'out');
    r.guest.room = null;
    r.guest = null;
    send(p, 'room', 'out');
  },
  start(p) {
    const r = p.room;
    if (!r || r.maker !== p || !r.guest || r.started) return;
    r.started = true;
    startMatch(p, r.guest);
    send(p, 'room', 'start', '1');
    send(r.guest, 'room', 'start', '0');
    rooms.delete(p.id);
    p.room = r.guest.room = null;
  },
};

io.on('connection', (socket) => {
  let me = null;
  const bind = (tag) => {
    const p = byTag(tag);
    if (p && p !== me) {
      if (p.dropTimer) clearTimeout(p.dropTimer);
      p.socket = socket;
      me = p;
    }
    if (me) me.seen = Date.now();
    return me;
  };
  const lowVersion = (v) => parseInt(v, 10) < MIN_VERSION;

  socket.on('set_id', (tag) => bind(tag));

  socket.on('find2', (id, ver, info) => {
    if (id === undefined) return;
    const p = id === '::cancel' ? me : bind(id);
    if (!p) return;
    if (lowVersion(ver)) return send(p, 'find2', 'low');
    if (id === '::cancel') {
      const i = queue.indexOf(p);
      if (i < 0) return send(p, 'find2', 'cantcancel');
      queue.splice(i, 1);
      return send(p, 'find2', 'cancel');
    }
    if (p.match && partner(p).socket) return send(p, 'find2', 'ing');
    if (!queue.includes(p)) queue.push(p);
    send(p, 'find2', 'a');
    if (queue.length >= 2) {
      const [a, b] = queue.splice(0, 2);
      startMatch(a, b);
      send(a, 'find2', '1', b.id, userData(b));
      send(b, 'find2', '0', a.id, userData(a));
    }
  });

  socket.on('room', (id, ver, info, cmd, arg) => {
    if (cmd === undefined || cmd === 'ready') return;
    const p = bind(id);
    if (!p) return;
    if (lowVersion(ver)) return send(p, 'room', 'low');
    if (cmd !== 'list' && cmd !== 'leave' && p.match && partner(p).socket) return send(p, 'room', 'ing');
    if (roomCommands[cmd]) roomCommands[cmd](p, arg);
  });

  // hero draft: the sender's accepted picks, then its partner's ("n,id,..|m,id,..")
  socket.on('hero', (id, heroId) => {
    const p = bind(id);
    if (!p || !p.match || heroId === undefined) return;
    const mine = p.match.picks.get(p), theirs = p.match.picks.get(partner(p));
    const h = parseInt(heroId, 10);
    if (h !== -1 && !mine.includes(h) && mine.length < 4) mine.push(h);
    send(p, 'hero', [mine.length, ...mine].join(',') + '|' + [theirs.length, ...theirs].join(','));
  });

  // army, skills and battle sync: the payload goes to the partner; the sender gets "a" for an army or skills. Each
  // payload is also kept for the partner, with the sender's round (its count of army phases), and answered to the
  // partner's own payload of that event and round (syncs "I"-joined, else the last): one sent before the partner
  // listened (the round's first sync, while the partner's intro still runs; an army or skills, while the partner's copy
  // still ran the round before) reaches it then; the client drops what it already has. One of another round never.
  for (const event of ['mili', 'skil', 'sync']) {
    socket.on(event, (id, to, payload) => {
      const p = bind(id);
      if (!p || payload === undefined) return;
      const q = partner(p) || byId(to);
      send(q, event, payload);
      if (!p.kept) Object.assign(p, { round: 0, kept: {} });
      if (event === 'mili' && p.phase !== 'mili') p.round++;
      p.phase = event;
      const kept = (p.kept[event] || []).filter((k) => k.round === p.round).map((k) => k.payload);
      p.kept[event] = [];
      if (event === 'sync' && kept.length) send(p, event, kept.join('I'));
      if (event !== 'sync' && kept.length) send(p, event, kept.pop());
      if (event !== 'sync') send(p, event, 'a');
      if (q && q.kept) (q.kept[event] = q.kept[event] || []).push({ round: p.round, payload });
    });
  }

  socket.on('talk', (to, text) => {
    if (text === undefined || !me) return;
    me.seen = Date.now();
    send(byId(to), 'talk', text);
  });

  // a player whose socket stays away for 20 s leaves its room and its queue place
  socket.on('disconnect', () => {
    const p = me;
    if (!p || p.socket !== socket) return;
    p.socket = null;
    p.dropTimer = setTimeout(() => {
      if (p.socket) return;
      leaveRoom(p);
      if (queue.includes(p)) queue.splice(queue.indexOf(p), 1);
    }, 20000);
  });
});

server.listen(PORT, '127.0.0.1', () => console.log('vs4 server stand-in on http://127.0.0.1:' + PORT + '/'));
