// Stand-in for the support service's server (REST API + socket.io) for local runs and tests of the
// Android app. Start: `npm ci --prefix stubs/server && node stubs/server/server.js` (PORT, default
// 8099, on 127.0.0.1). State lives in memory (store.js, loaded from seed.json). See README.md.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const { Server } = require('socket.io');
const st = require('./store');

class HttpError extends Error { constructor(status, msg) { super(msg); this.status = status; } }
const fail = (status, msg) => { throw new HttpError(status, msg); };
const routes = [];
// auth: none | public (no org needed) | agent | customer | app (application key or customer token) | any (agent or customer) | kb
function R(spec, auth, fn) {
  const [method, p] = spec.split(' ');
  const keys = [];
  const re = new RegExp('^' + p.replace(/:(\w+)/g, (_, k) => { keys.push(k); return '([^/]+)'; }) + '/?$');
  routes.push({ method, re, keys, auth, fn });
}

// ---------- helpers ----------
const need = (x, msg) => x || fail(404, msg);
const chatOf = (o, id) => need(st.chatOf(o, id), 'chat_not_found');
const custOf = (o, id) => need(st.custOf(o, id), 'customer_not_found');
const ownChat = (c) => { const ch = chatOf(c.o, c.p.id); if (ch.customer !== c.a.customer.id) fail(404, 'chat_not_found'); return ch; };
const msgOf = (ch, id) => need(ch.messages.find((m) => m.id === Number(id)), 'message_not_found');
const hasContent = (b) => b.text || b.markdownText || b.htmlText || b.file || b.attachments || fail(422, 'empty_message');
const stripUser = ({ user, user_id, name, email, phone, custom_data, ...rest }) => rest;

function deviceResponse(o, dev) {
  const c = st.custOf(o, dev.customer);
  return {
    data: { type: 'devices', id: dev.id, attributes: { ...dev.attributes, customer: c.id, application: dev.application } },
    included: [{ type: 'customers', id: c.id, attributes: { id: c.id, user_id: c.userId, name: c.name, email: c.email, phone: c.phone, blocked: c.blocked, unsubscribed: c.unsubscribed, custom_data: c.customData },
      user: { userId: c.userId, name: c.name, email: c.email, phone: c.phone, blocked: c.blocked, customData: c.customData } }], // the library's HCUser
  };
}
function issueCustomerToken(o, c) {
  const S = st.state();
  const t = st.token(), r = st.token();
  S.ctokens[t] = { org: o.domain, customer: c.id, exp: st.now() + 3600 };
  S.crefresh[r] = { org: o.domain, customer: c.id };
  return { data: { token: t, refreshToken: r, expiresIn: 3600 }, userId: c.id };
}
function appJson(o, app) {
  const agents = {};
  o.agents.forEach((a) => { agents[a.id] = { id: a.id, avatar: st.url(a.avatar), role: a.role, full_name: a.name, locale: o.locale, is_online: a.online, is_disabled: !!a.disabled, is_visible: true, visible_in_chat: true }; });
  const field = (attribute) => ({ attribute, visible: true, required: true, phrase_key: attribute });
  const form = (fields = []) => ({ is_enabled: fields.length > 0, settings: fields.map(field) }); // a pre-chat form asks its fields, each required
  const profile = app.chatCustomerProfile || {};
  return {
    data: { id: app.id, type: 'applications', attributes: {
      name: app.name, display_name: app.displayName, platform: app.platform, is_active: app.isActive, allow_file_attachment: app.allowFileAttachment, tabs_option: app.tabsOption || 1, show_default: app.showDefault || 1,
      white_label: app.whiteLabel, gdpr_acceptance: !!app.gdprPolicyLink, gdpr_acceptance_offline: !!app.gdprPolicyLink, gdpr_policy_link: app.gdprPolicyLink || null,
      disable_end_chat_option: app.disableEndChatOption, waiting_message: app.waitingMessage, sound_disabled: app.soundDisabled,
      chat_customer_profile: { online: form(profile.online), offline: form(profile.offline) },
    } },
    agents: { data: agents },
    is_mobile: true, is_chat_visible: o.chatEnabled, is_team_online: o.teamOnline, operating_hours: null, included: [],
  };
}
// the first and last seen times in the form the profile reads them ("2025-12-17T19:33:20+0000")
const seen = (s) => (s == null ? '' : new Date(s * 1000).toISOString().replace(/\.\d+Z$/, '+0000'));
function customerInfo(o, c) {
  const dv = c.device || {};
  return {
    user_path: { id: c.id, name: c.name, user_id: c.userId || '', email: c.email || '', phone: c.phone || '', company: (c.customData && c.customData.company) || '', source: dv.source || '',
      first_seen: seen(c.firstSeen), last_seen: seen(c.lastSeen), custom_data: Object.fromEntries(Object.entries(c.customData || {}).map(([k, v]) => [k, String(v)])),
      is_anonym: !c.userId, color: c.color, blocked: c.blocked, unsubscribed: c.unsubscribed },
    device: { ...dv, id: dv.id || 0, first_launch: st.date(c.firstSeen), last_seen: seen(c.lastSeen), current_time: st.date(st.now()), country: c.country || '', country_code: c.countryCode || '',
      city: c.city || '', online: c.online, user_agent: { device: dv.device_model || '', platform: 'Android', platform_version: dv.os_version || '' } },
    tags: c.tags.map((t) => st.tagJson(o, t)), notes: c.notes || '', color: c.color,
  };
}
const ratingJson = (r) => ({ id: r.id, rating: r.type, text: '' });

// ---------- public ----------
R('GET /organizations', 'public', ({ q }) => {
  const o = need(st.org(String(q.domain || '').trim().toLowerCase()), 'organization_not_found');
  return { data: { id: String(o.id), domain: o.domain, name: o.name } };
});
R('POST /api/sessions', 'none', ({ o, b }) => {
  need(o, 'organization_not_found');
  const s = b.sessions || b;
  const a = o.agents.find((x) => x.email.toLowerCase() === String(s.login || '').trim().toLowerCase());
  const ok = a && !a.disabled && (s.admin_token ? s.admin_token === o.adminToken : s.password != null && s.password === a.password);
  if (!ok) fail(401, 'wrong_email_or_password');
  const t = st.token();
  st.state().sessions[t] = { org: o.domain, agent: a.id, admin: !!s.admin_token };
  return { locale: o.locale, sessions: { token: t } };
});

// ---------- agent: session, users, organization ----------
R('DELETE /api/sessions/:token', 'agent', ({ o, p }) => {
  const S = st.state();
  const s = need(S.sessions[p.token], 'session_not_found');
  if (s.org !== o.domain) fail(404, 'session_not_found');
  delete S.sessions[p.token];
  dropToken(p.token);
  return [204];
});
R('GET /api/users', 'agent', ({ o, q }) => {
  const login = q.login && String(q.login).toLowerCase();
  return { users: o.agents.filter((a) => !login || a.email.toLowerCase() === login).map((a) => st.agentJson(o, a)) };
});
R('GET /api/v2/organization', 'agent', ({ o }) => st.orgJson(o));
R('PATCH /api/v2/organization', 'agent', ({ o, b }) => { st.setOrgFlags(o, (b.data && b.data.attributes) || {}); return st.orgJson(o); });
R('POST /api/v3/users/devices', 'agent', ({ a, b }) => {
  const d = b.data || {};
  if (!d.token) fail(422, 'token_required');
  const ag = a.agent;
  let rec = ag.pushTokens.find((x) => x.token === d.token);
  if (!rec) ag.pushTokens.push((rec = { id: st.nextId(), type: d.type || 'android', token: d.token }));
  return rec;
});

// ---------- agent: inboxes and chats ----------
R('GET /new-api/agent/inbox', 'agent', ({ o, a }) => ({ inboxes: st.inboxesOf(o, a.agent.id).map((i) => ({ id: i.id, title: i.title, subtitle: i.subtitle || null, selected: false, scope: i.scope, filters: i.filters })) }));
R('GET /new-api/agent/inbox/unread-chats', 'agent', ({ o, a }) => st.unreadCounters(o, a.agent.id));
R('GET /new-api/agent/chat-search', 'agent', ({ o, a, q }) => ({ data: st.searchChats(o, a.agent.id, q).map((ch) => st.chatJson(o, ch)) }));
R('GET /new-api/agent/chat/customer/:cid/chats', 'agent', ({ o, p }) => ({ data: st.searchChats(o, null, { limit: 1000 }, custOf(o, p.cid).id).map((ch) => st.chatJson(o, ch)) }));
R('POST /new-api/agent/chat', 'agent', ({ o, a, b }) => {
  if (!b.customer) fail(422, 'customer_required');
  (b.messages || []).forEach(hasContent);
  const ch = need(st.createChat(o, b.customer, 'agent', b, a.agent.id), 'customer_not_found');
  return { data: st.chatJson(o, ch) };
});
R('GET /new-api/agent/chat/:id', 'agent', ({ o, p }) => ({ data: st.chatJson(o, chatOf(o, p.id)) }));
R('PUT /new-api/agent/chat/:id', 'agent', ({ o, p, b }) => {
  const ch = chatOf(o, p.id);
  if (b.status != null && !(b.status >= 1 && b.status <= 6)) fail(422, 'bad_status');
  if (b.agent != null) need(st.agentOf(o, b.agent), 'agent_not_found');
  if (b.department != null) need(o.departments.find((d) => d.id === Number(b.department)), 'department_not_found');
  const closing = Number(b.status) === 5 && ch.status !== 5;
  st.updateChat(o, ch, b);
  if (closing) st.techMessage(o, ch, 'request_rating'); // a closed chat asks its customer for a rating
  return { data: st.chatJson(o, ch) };
});
R('DELETE /new-api/agent/chat/:id', 'agent', ({ o, p }) => { const ch = chatOf(o, p.id); st.deleteChat(o, ch); return {}; });
R('PUT /new-api/agent/chat/:id/read', 'agent', ({ o, p }) => { const ch = chatOf(o, p.id); st.readChat(o, ch, 'agent', true); return st.custJson(o, st.custOf(o, ch.customer)); });
R('PUT /new-api/agent/chat/:id/mark-as-unread', 'agent', ({ o, p }) => { const ch = chatOf(o, p.id); st.readChat(o, ch, 'agent', false); return st.custJson(o, st.custOf(o, ch.customer)); });
R('POST /new-api/agent/chat/:id/snooze', 'agent', ({ o, p, b }) => {
  const ch = chatOf(o, p.id);
  let until = parseFloat(b.snoozedUntil);
  if (!(until > 0)) fail(422, 'snoozedUntil_required');
  if (until > 1e11) until /= 1000; // milliseconds given
  st.snoozeChat(o, ch, until);
  return st.custJson(o, st.custOf(o, ch.customer));
});
R('GET /new-api/agent/chat/:id/messages', 'agent', ({ o, p, q }) => ({ data: st.pageMessages(o, chatOf(o, p.id), q) }));
R('POST /new-api/agent/chat/:id/messages', 'agent', ({ o, a, p, b }) => {
  const ch = chatOf(o, p.id);
  hasContent(b);
  return { data: st.msgJson(o, st.addMessage(o, ch, 'agent', b, a.agent.id), ch) };
});
R('PUT /new-api/agent/chat/:id/messages/:mid', 'agent', ({ o, a, p, b }) => {
  const ch = chatOf(o, p.id), m = msgOf(ch, p.mid);
  if (m.from !== 'agent' || m.agent !== a.agent.id) fail(403, 'not_your_message');
  return { data: st.msgJson(o, st.editMessage(o, ch, m, b), ch) };
});
R('DELETE /new-api/agent/chat/:id/messages/:mid', 'agent', ({ o, a, p }) => {
  const ch = chatOf(o, p.id), m = msgOf(ch, p.mid);
  if (m.from !== 'agent' || m.agent !== a.agent.id) fail(403, 'not_your_message');
  st.deleteMessage(o, ch, m);
  return { success: true, id: m.id };
});
R('GET /new-api/agent/departments', 'agent', ({ o }) => ({ data: o.departments.map((d) => ({ id: d.id, name: d.name, agents: o.agents.filter((a) => a.departments.includes(d.id)).map((a) => st.agentJson(o, a)) })) }));
R('GET /new-api/agent/saved-response-tag', 'agent', ({ o }) => ({ categories: o.savedResponses }));

// ---------- agent: notification settings ----------
const own = (a, id) => { if (Number(id) !== a.agent.id) fail(403, 'not_your_settings'); return a.agent.id; };
function saveNotif(o, id, b) {
  const s = st.notifOf(o, id);
  for (const k of ['blinkBrowserTab', 'offlineNotificationsDisabled', 'typingInsight', 'sneakPeak', 'showTechMessages', 'newsSubscribed', 'notificationsDisabled']) if (k in b) s[k] = !!b[k];
  if (b.notificationsSettings && typeof b.notificationsSettings === 'object') {
    for (const [k, v] of Object.entries(b.notificationsSettings)) s.notificationsSettings[k] = { sound: String(v.sound || ''), browser: !!v.browser, mobile: !!v.mobile, email: !!v.email };
  }
  return s;
}
const notifJson = ({ snooze, ...s }) => s; // the snooze is kept, not read back
R('GET /new-api/agent/settings/:agentId', 'agent', ({ o, a, p }) => ({ data: notifJson(st.notifOf(o, own(a, p.agentId))) }));
R('PUT /new-api/agent/settings/:agentId', 'agent', ({ o, a, p, b }) => ({ data: notifJson(saveNotif(o, own(a, p.agentId), b)) }));
// the agent's notification snooze: for how many seconds from when (0 ends it)
R('POST /new-api/agent/notification-settings', 'agent', ({ o, a, b }) => {
  const s = st.notifOf(o, a.agent.id);
  const forS = Number(b.snoozedFor);
  if (b.snoozedFor != null && !(forS >= 0)) fail(422, 'bad_snoozedFor');
  s.snooze = b.snoozedFor == null ? null : { type: b.type || null, snoozedFor: forS, snoozedAt: parseFloat(b.snoozedAt) || st.now() };
  return notifJson(s);
});

// ---------- agent: customers ----------
R('GET /api/v3/customers', 'agent', ({ o, q }) => {
  let list = o.customers.slice();
  if (String(q.only_with_chats) === '1') list = list.filter((c) => o.chats.some((ch) => ch.customer === c.id));
  const s = String(q.search || q.searchQuery || '').toLowerCase();
  if (s) list = list.filter((c) => [c.name, c.email, c.phone].some((t) => t && t.toLowerCase().includes(s)));
  list.sort((x, y) => (y.lastSeen || 0) - (x.lastSeen || 0));
  const total = list.length;
  if (q.limit) list = list.slice(Number(q.offset) || 0, (Number(q.offset) || 0) + Number(q.limit)); // offset counts only with limit
  return { entities: { customers: list.map((c) => st.custJson(o, c)), devices: list.map((c) => customerInfo(o, c).device) }, tags: o.tags, total, total_no_filter: o.customers.length };
});
R('GET /api/v4/customer/:id/information', 'agent', ({ o, p }) => customerInfo(o, custOf(o, p.id)));
R('GET /api/v4/customer/:id/user-actions', 'agent', ({ o, p }) => ({ user_actions: custOf(o, p.id).actions.map((x) => ({ id: x.id, name: x.name, data: x.data, created_at: st.ts(x.at) })) }));
R('PUT /api/v2/customers/:id', 'agent', ({ o, p, b }) => st.custJson(o, st.updateCustomer(o, custOf(o, p.id), b)));

// ---------- files ----------
R('POST /uploadcare', 'any', ({ b, req }) => {
  const f = b.file;
  if (!f || !f.data) fail(422, 'file_required');
  const id = st.token().slice(0, 16);
  const ext = (f.filename.match(/\.(\w+)$/) || [])[1] || '';
  st.state().files[id] = f;
  const url = `http://${req.headers.host}/files/${id}/${encodeURIComponent(f.filename)}`;
  return { public_id: url, url, secure_url: url, format: ext.toLowerCase(), bytes: f.data.length, original_filename: f.filename, resource_type: /^image\//.test(f.type || '') ? 'image' : 'raw',
    type: 'upload', tags: [], version: 1, created_at: new Date().toISOString(), etag: crypto.createHash('md5').update(f.data).digest('hex') };
});
R('GET /files/:id/:name', 'public', ({ p }) => { const f = need(st.state().files[p.id], 'file_not_found'); return { raw: f.data, type: f.type || 'application/octet-stream' }; });
// the seed's images (stubs/server/static), at the address the app reached this server by
R('GET /static/:name', 'public', ({ p }) => { const f = path.join(__dirname, 'static', path.basename(p.name)); need(fs.existsSync(f), 'file_not_found'); return { raw: fs.readFileSync(f), type: 'image/png' }; });

// ---------- customer library ----------
R('POST /new-api/customer/auth', 'app', ({ o, a, b }) => {
  if (a.kind !== 'app') fail(401, 'application_key_required');
  if (b.organization && b.organization !== o.domain) fail(403, 'organization_mismatch');
  const dev = o.devices.find((d) => d.id === Number(b.device));
  const c = dev ? st.custOf(o, dev.customer) : b.customer_id ? st.custOf(o, b.customer_id) : o.customers.find((x) => b.user_id && x.userId === String(b.user_id));
  need(c, 'customer_not_found');
  if (c.blocked) fail(403, 'user_blocked');
  return issueCustomerToken(o, c);
});
R('PUT /new-api/customer/auth', 'none', ({ o, b }) => {
  const S = st.state();
  const r = S.crefresh[b.refresh_token];
  if (!r || (o && r.org !== o.domain)) fail(401, 'bad_refresh_token');
  delete S.crefresh[b.refresh_token];
  const org = st.org(r.org);
  return issueCustomerToken(org, st.custOf(org, r.customer));
});
R('DELETE /new-api/customer/auth', 'customer', ({ a }) => { delete st.state().ctokens[a.token]; dropToken(a.token); a.customer.logouts = (a.customer.logouts || 0) + 1; return [204]; });
R('POST /api/v2/devices', 'app', ({ o, a, b }) => {
  const d = b.data || {}, at = d.attributes || {};
  const u = at.user || d.user || b.user || at;
  if (u.user_id == null && u.userId != null) u.user_id = u.userId; // the library's HCUser
  let c = u.user_id != null ? o.customers.find((x) => x.userId === String(u.user_id)) : null;
  if (!c) {
    const id = st.nextId();
    c = { id, userId: u.user_id != null ? String(u.user_id) : null, name: u.name || `Visitor ${id}`, email: u.email || '', phone: u.phone || '', color: '#607d8b', tags: [], notes: '', customData: u.custom_data || u.customData || {},
      firstSeen: st.now(), lastSeen: st.now(), actions: [], online: false, blocked: false, unsubscribed: false, country: '', countryCode: '', city: '' };
    o.customers.push(c);
  } else for (const k of ['name', 'email', 'phone']) if (u[k]) c[k] = u[k];
  const rel = d.relationships && d.relationships.application && d.relationships.application.data;
  const dev = { id: st.nextId(), customer: c.id, application: a.kind === 'app' ? a.app.id : Number(rel && rel.id) || null, attributes: stripUser(at) };
  o.devices.push(dev);
  c.device = { id: dev.id, ...dev.attributes };
  return deviceResponse(o, dev);
});
R('PATCH /api/v2/devices/:id', 'app', ({ o, a, p, b }) => {
  const dev = need(o.devices.find((d) => d.id === Number(p.id)), 'device_not_found');
  if (a.kind === 'customer' && dev.customer !== a.customer.id) fail(403, 'not_your_device');
  const at = (b.data && b.data.attributes) || {};
  const u = at.user || b.user || at, c = st.custOf(o, dev.customer);
  if (u.user_id == null && u.userId != null) u.user_id = u.userId; // the library's HCUser
  if (u.user_id != null && c.userId && String(u.user_id) !== c.userId) fail(422, 'user_id_cannot_change');
  for (const k of ['name', 'email', 'phone']) if (u[k]) c[k] = u[k];
  if (u.custom_data || u.customData) c.customData = { ...c.customData, ...(u.custom_data || u.customData) }; // the library's HCUser: customData
  if (u.user_id != null) c.userId = String(u.user_id);
  Object.assign(dev.attributes, stripUser(at));
  c.device = { id: dev.id, ...dev.attributes };
  return deviceResponse(o, dev);
});
R('POST /api/v2/devices/:id/events', 'customer', ({ o, a, p, b }) => {
  const dev = need(o.devices.find((d) => d.id === Number(p.id)), 'device_not_found');
  if (dev.customer !== a.customer.id) fail(403, 'not_your_device');
  (b.data || []).forEach((e) => { const x = e.attributes || {}; if (x.name) a.customer.actions.push({ id: st.nextId(), name: x.name, data: x.data || {}, at: parseFloat(x.created_at) || st.now() }); });
  return [204];
});
R('GET /api/v2/ping', 'customer', ({ a }) => { a.customer.lastSeen = st.now(); return 'pong'; });
R('GET /api/v2/applications/:appId', 'app', ({ o, p }) => appJson(o, need(st.appOf(o, p.appId), 'application_not_found')));
R('GET /new-api/application/:appId/departments', 'app', ({ o, p }) => {
  const app = need(st.appOf(o, p.appId), 'application_not_found');
  const deps = o.departments.map((d) => ({ code: d.id, title: d.name }));
  return { data: { departments: deps, visibleDepartments: deps.filter((d) => app.departments.includes(d.code)) } };
});
R('GET /new-api/customer/unread-chats', 'customer', ({ o, a }) => ({ data: { unreadChatsCount: st.customerUnreadChats(o, a.customer.id) } }));
R('GET /new-api/customer/chat', 'customer', ({ o, a, q }) => ({ data: st.searchChats(o, null, q, a.customer.id).map((ch) => st.chatJson(o, ch, true)) }));
R('POST /new-api/customer/chat', 'customer', ({ o, a, b }) => {
  if (a.customer.blocked) fail(403, 'user_blocked');
  (b.messages || []).forEach(hasContent);
  const dev = o.devices.find((d) => d.customer === a.customer.id);
  return { data: st.chatJson(o, st.createChat(o, a.customer.id, 'customer', { ...b, application: dev && dev.application }), true) };
});
R('GET /new-api/customer/chat/:id', 'customer', (c) => ({ data: st.chatJson(c.o, ownChat(c), true) }));
R('PUT /new-api/customer/chat/:id', 'customer', (c) => {
  const ch = ownChat(c), b = c.b;
  if (b.status != null && Number(b.status) !== 5) fail(422, 'customer_can_only_close');
  if (b.rating != null && ![1, 2, 3].includes(Number(b.rating))) fail(422, 'bad_rating');
  st.updateChat(c.o, ch, { status: b.status, rating: b.rating });
  if (b.rating != null) st.techMessage(c.o, ch, 'set_rating', { rating: Number(b.rating) });
  return [204];
});
R('GET /new-api/customer/chat/:id/messages', 'customer', (c) => ({ data: st.pageMessages(c.o, ownChat(c), c.q, true) }));
R('POST /new-api/customer/chat/:id/messages', 'customer', (c) => {
  const ch = ownChat(c);
  if (c.a.customer.blocked) fail(403, 'user_blocked');
  hasContent(c.b);
  return { data: st.msgJson(c.o, st.addMessage(c.o, ch, 'customer', { ...c.b, type: 'message' }), ch, true) };
});
R('PUT /new-api/customer/chat/:id/messages/:mid', 'customer', (c) => {
  const ch = ownChat(c), m = msgOf(ch, c.p.mid);
  if (m.from !== 'customer') fail(403, 'not_your_message');
  return { data: st.msgJson(c.o, st.editMessage(c.o, ch, m, c.b), ch, true) };
});
R('PUT /new-api/customer/chat/:id/read', 'customer', (c) => { st.readChat(c.o, ownChat(c), 'customer', true); return [204]; });
// bot option reply (ReportApi posts GraphQL to the host root): workflowId names the workflow's question, option the answer's id
R('POST /', 'customer', ({ o, a, b }) => {
  const r = (b.variables && b.variables.reply) || {};
  const asks = (m) => m.parameters && m.parameters.workflow === r.workflowId;
  const ch = need(o.chats.filter((x) => x.customer === a.customer.id && x.messages.some(asks)).pop(), 'workflow_not_found');
  const option = (ch.messages.filter(asks).pop().parameters.options || []).find((x) => String(x.id) === String(r.option));
  const value = r.value || (option && option.value);
  if (!value) fail(422, 'value_required');
  return { data: st.msgJson(o, st.addMessage(o, ch, 'customer', { text: String(value) }), ch, true) };
});

// ---------- knowledge base (public) ----------
const catOf = (o, id) => need(o.kb.find((c) => c.id === Number(id)), 'category_not_found');
const byPos = (x, y) => x.position - y.position;
R('GET /api/category', 'kb', ({ o }) => ({ data: o.kb.slice().sort(byPos).map((c) => st.categoryJson(o, c)) }));
R('GET /api/category/:id', 'kb', ({ o, p }) => ({ data: st.categoryJson(o, catOf(o, p.id), true) }));
R('GET /api/category/:id/sections', 'kb', ({ o, p }) => { const c = catOf(o, p.id); return { data: c.sections.slice().sort(byPos).map((s) => st.sectionJson(o, s, c)), success: true }; });
R('GET /api/category/:id/articles', 'kb', ({ o, p }) => ({ data: catOf(o, p.id).sections.flatMap((s) => s.articles).map((x) => st.articleJson(o, x)), success: true }));
R('GET /api/category/:id/section/:sid/articles', 'kb', ({ o, p }) => {
  const s = need(catOf(o, p.id).sections.find((x) => x.id === Number(p.sid)), 'section_not_found');
  return { data: s.articles.map((x) => st.articleJson(o, x)), success: true };
});
R('GET /api/article/:id', 'kb', ({ o, p }) => { const x = need(o.articles[p.id], 'article_not_found'); x.viewers++; return { data: st.articleJson(o, x) }; });
R('GET /api/article/:id/link', 'kb', ({ o, p }) => { const x = need(o.articles[p.id], 'article_not_found'); return { title: x.title, content: x.description }; });
R('GET /api/search', 'kb', ({ o, q }) => {
  const s = String(q.searchQuery || q.query || '').trim().toLowerCase();
  const hit = (...t) => s && t.some((x) => x && x.toLowerCase().includes(s));
  const cats = o.kb.filter((c) => hit(c.title, c.description));
  const secs = o.kb.flatMap((c) => c.sections.filter((x) => hit(x.title)).map((x) => st.sectionJson(o, x, c)));
  const arts = Object.values(o.articles).filter((x) => hit(x.title, x.description, x.content)).map((x) => st.articleJson(o, x));
  return { data: { entities: { categories: cats.map((c) => st.categoryJson(o, c)), sections: secs, articles: arts }, resultsCount: cats.length + secs.length + arts.length } };
});
function rate(o, r, b) {
  const x = need(o.articles[b.article], 'article_not_found');
  const t = Number(b.type);
  if (![1, 2, 3].includes(t)) fail(422, 'bad_rating_type');
  if (r.article && r.article !== x.id) delete o.articles[r.article].ratings[r.id];
  Object.assign(r, { article: x.id, type: t });
  x.ratings[r.id] = t;
  o.ratings[r.id] = r;
  return { data: ratingJson(r) };
}
R('POST /api/rating', 'kb', ({ o, b }) => rate(o, { id: st.nextId() }, b));
R('PUT /api/rating/:id', 'kb', ({ o, p, b }) => rate(o, need(o.ratings[p.id], 'rating_not_found'), b));

// ---------- admin hooks for tests and runs ----------
R('POST /_stub/customer-message', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  const ch = chatOf(o, b.chatId);
  if (!b.text) fail(422, 'text_required');
  return { data: st.msgJson(o, st.addMessage(o, ch, 'customer', { text: String(b.text) }), ch) };
});
// a workflow's question in a chat: an agent-side message with answer parameters ({workflow, fieldType, options: [{id, value}]})
R('POST /_stub/bot-message', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  const ch = chatOf(o, b.chatId);
  if (!b.text || !b.parameters) fail(422, 'text_and_parameters_required');
  return { data: st.msgJson(o, st.addMessage(o, ch, 'agent', { text: String(b.text), parameters: b.parameters }), ch) };
});
// an application's settings as its organization's admin sets them (e.g. {id: 7, tabsOption: 3})
R('POST /_stub/application', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  const { id, organization, ...settings } = b;
  return Object.assign(need(st.appOf(o, id), 'application_not_found'), settings);
});
const stubOrg = (b) => need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
// a chat's stored messages as the agent API gives them, oldest first
R('GET /_stub/messages', 'public', ({ q }) => { const o = stubOrg(q), ch = chatOf(o, q.chatId); return { data: ch.messages.map((m) => st.msgJson(o, m, ch)) }; });
// the customer edits or deletes a message, reads the agents' messages, or types
R('POST /_stub/edit-message', 'public', ({ b }) => { const o = stubOrg(b), ch = chatOf(o, b.chatId); return { data: st.msgJson(o, st.editMessage(o, ch, msgOf(ch, b.messageId), { text: b.text }), ch) }; });
R('POST /_stub/delete-message', 'public', ({ b }) => { const o = stubOrg(b), ch = chatOf(o, b.chatId); st.deleteMessage(o, ch, msgOf(ch, b.messageId)); return { success: true }; });
R('POST /_stub/customer-read', 'public', ({ b }) => { const o = stubOrg(b); st.readChat(o, chatOf(o, b.chatId), 'customer', true); return { success: true }; });
R('POST /_stub/customer-typing', 'public', ({ b }) => {
  const o = stubOrg(b), ch = chatOf(o, b.chatId), c = st.custOf(o, ch.customer);
  st.emit(`typingInsight[${o.domain}][${ch.id}]`, { user: { type: 'customer', id: c.id, name: c.name }, messageText: b.text || '' });
  return { success: true };
});
R('POST /_stub/customer-chat', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  if (!b.text) fail(422, 'text_required');
  const ch = need(st.createChat(o, b.customerId, 'customer', { messages: [{ text: String(b.text) }] }), 'customer_not_found');
  return { data: st.chatJson(o, ch) };
});
// another agent's changes, which reach the app by socket: a chat's status, assignee or department; a customer's flags; who is online
R('POST /_stub/chat-change', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  const { organization, chatId, ...change } = b;
  return { data: st.chatJson(o, st.updateChat(o, chatOf(o, chatId), change)) };
});
R('POST /_stub/customer-change', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  return st.custJson(o, st.updateCustomer(o, custOf(o, b.customerId), b));
});
R('POST /_stub/online', 'public', ({ b }) => {
  const o = need(b.organization ? st.org(b.organization) : st.orgs()[0], 'organization_not_found');
  if (b.agentId != null) st.setOnline(o, 'agent', need(st.agentOf(o, b.agentId), 'agent_not_found').id, !!b.online);
  if (b.customerId != null) st.setOnline(o, 'customer', custOf(o, b.customerId).id, !!b.online);
  return { ok: true };
});
// requests to a path (as the routes read it, e.g. /new-api/customer/chat/10001/messages) answer an error status until reset
let failing = {};
R('POST /_stub/fail', 'public', ({ b }) => { failing[b.path] = b.status; return { ok: true }; });
R('POST /_stub/reset', 'public', () => { st.load(); failing = {}; forEachSocket((s) => s.disconnect(true)); return { ok: true }; });
// the events that sockets have subscribed to (their socket.io rooms), for a test to wait on before it makes one happen
R('GET /_stub/rooms', 'public', () => ({ rooms: [...new Set(ios.flatMap((io) => [...io.of('/').adapter.rooms.keys()]))] }));
R('GET /_stub/state', 'public', () => ({ organizations: st.orgs().map((o) => ({ domain: o.domain, teamOnline: o.teamOnline, chatEnabled: o.chatEnabled, agents: o.agents.map((a) => ({ id: a.id, email: a.email, online: a.online, pushTokens: a.pushTokens.map((t) => t.token), notifications: o.notif[a.id] || null })), customers: o.customers.map((c) => ({ id: c.id, userId: c.userId, online: c.online, blocked: c.blocked, unsubscribed: c.unsubscribed, logouts: c.logouts || 0 })),
  chats: o.chats.map((ch) => ({ id: ch.id, customer: ch.customer, status: ch.status, agent: ch.agent, snoozedUntil: ch.snoozedUntil || null, unread: ch.unread, messages: ch.messages.length })) })) }));

// ---------- HTTP plumbing ----------
function authOf(req, prefix) {
  const S = st.state(), h = req.headers.authorization || '';
  let m;
  if ((m = /token="([^"]*)"/.exec(h))) {
    const s = S.sessions[m[1]];
    return s ? { kind: 'agent', org: st.org(s.org), agent: st.agentOf(st.org(s.org), s.agent), token: m[1] } : { kind: 'bad' };
  }
  if ((m = /product="(\d+)"\s*,?\s*secret="([^"]*)"/.exec(h))) {
    for (const o of prefix ? [prefix] : st.orgs()) { const app = st.appOf(o, m[1]); if (app && app.secret === m[2]) return { kind: 'app', org: o, app }; }
    return { kind: 'bad' };
  }
  if ((m = /^Bearer\s+([^\s"=]+)$/.exec(h))) {
    const t = S.ctokens[m[1]];
    if (!t || t.exp < st.now()) return { kind: 'bad' };
    const o = st.org(t.org);
    return { kind: 'customer', org: o, customer: st.custOf(o, t.customer), token: m[1] };
  }
  return { kind: 'none' };
}
const allowed = { agent: ['agent'], customer: ['customer'], app: ['app', 'customer'], any: ['agent', 'customer'] };

function multipart(buf, ct) {
  const bm = /boundary=(?:"([^"]+)"|([^;]+))/.exec(ct);
  const out = {};
  if (!bm) return out;
  const sep = Buffer.from('--' + (bm[1] || bm[2]));
  let pos = buf.indexOf(sep);
  while (pos >= 0) {
    const start = pos + sep.length;
    if (buf.slice(start, start + 2).toString() === '--') break;
    const next = buf.indexOf(sep, start);
    if (next < 0) break;
    const part = buf.slice(start + 2, next - 2);
    const he = part.indexOf('\r\n\r\n');
    const head = part.slice(0, he).toString();
    const data = part.slice(he + 4);
    const name = (/name="([^"]*)"/.exec(head) || [])[1];
    const filename = (/filename="([^"]*)"/.exec(head) || [])[1];
    if (name) out[name] = filename != null ? { filename, type: (/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1], data } : data.toString();
    pos = next;
  }
  return out;
}
function parseBody(buf, ct = '') {
  if (!buf.length) return {};
  if (/multipart\/form-data/.test(ct)) return multipart(buf, ct);
  if (/x-www-form-urlencoded/.test(ct)) return Object.fromEntries(new URLSearchParams(buf.toString()));
  try { return JSON.parse(buf.toString()); } catch (e) { fail(400, 'bad_json'); }
}
function send(res, status, body, type) {
  if (status === 204) { res.writeHead(204); return res.end(); }
  const buf = Buffer.isBuffer(body) ? body : Buffer.from(JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': type || 'application/json; charset=utf-8', 'Content-Length': buf.length });
  res.end(buf);
}

async function handle(req, res) {
  const u = new URL(req.url, 'http://127.0.0.1');
  const segs = u.pathname.split('/').filter(Boolean).map(decodeURIComponent);
  let prefix = null;
  if (segs[0] === 'organizations' && segs.length > 1) segs.shift(); // the app's placeholder organization during the check
  else if (segs[0] === 'gateway') segs.shift();
  else if (segs.length && st.org(segs[0])) prefix = st.org(segs.shift());
  if (segs[0] === 'kb') segs.shift();
  const path = '/' + segs.join('/');
  if (failing[path]) return send(res, failing[path], { error: 'stub_failure' });
  let route, match;
  for (const r of routes) if ((match = r.re.exec(path))) { if (r.method === req.method) { route = r; break; } route = route || null; }
  if (!route) return send(res, route === null ? 405 : 404, { error: route === null ? 'method_not_allowed' : 'not_found' });
  const chunks = [];
  for await (const c of req) chunks.push(c);
  const b = parseBody(Buffer.concat(chunks), req.headers['content-type']);
  st.setBase(`http://${req.headers.host}`);
  const a = ['none', 'public'].includes(route.auth) ? { kind: 'none' } : authOf(req, prefix);
  if (a.kind === 'bad' && route.auth !== 'kb') fail(401, 'unauthorized');
  if (allowed[route.auth] && !allowed[route.auth].includes(a.kind)) fail(401, 'unauthorized');
  if (prefix && a.org && a.org !== prefix) fail(403, 'wrong_organization');
  let o = prefix || a.org || null;
  if (route.auth === 'kb' && !o && st.orgs().length === 1) o = st.orgs()[0]; // unprefixed knowledge-base call, one organization
  if (route.auth === 'kb') need(o, 'organization_not_found');
  const p = Object.fromEntries(route.keys.map((k, i) => [k, decodeURIComponent(match[i + 1])]));
  const out = await route.fn({ o, a, p, q: Object.fromEntries(u.searchParams), b, req });
  if (Array.isArray(out)) return send(res, out[0], out[1] || {});
  if (out && out.raw) return send(res, 200, out.raw, out.type);
  send(res, 200, out);
}

// ---------- sockets ----------
const PORT = Number(process.env.PORT) || 8099;
const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => {
    if (!(e instanceof HttpError)) console.error(e);
    if (!res.headersSent) send(res, e.status || 500, { error: e.status ? e.message : 'internal_error' });
  });
});
const ios = ['/service-socket.io', '/socket.io', '/onliner'].map((path) => new Server(server, { path, serveClient: false }));
const forEachSocket = (fn) => ios.forEach((io) => io.sockets.sockets.forEach(fn));
function dropToken(t) { forEachSocket((s) => { if (s.data.reg && s.data.reg.token === t) s.disconnect(true); }); }
st.setEmitter((ev, payload) => ios.forEach((io) => io.to(ev).emit(ev, payload)));
const obj = (d) => { if (typeof d === 'string') { try { return JSON.parse(d); } catch (e) { return {}; } } return d || {}; };

function register(sock, d) {
  const o = st.org(d.organization);
  if (!o) return sock.emit('register_error', { error: 'organization_not_found' });
  const S = st.state(), id = Number(d.id);
  const sess = S.sessions[d.secret], ct = S.ctokens[d.secret];
  let who = null;
  if (sess && sess.org === o.domain && sess.agent === id) who = 'agent';
  else if (st.custOf(o, id) && ((ct && ct.org === o.domain && ct.customer === id) || o.applications.some((a) => a.secret === d.secret))) who = 'customer';
  if (!who) return sock.emit('register_error', { error: 'unauthorized' });
  sock.data.reg = { org: o.domain, who, id, token: d.secret };
  st.setOnline(o, who, id, true);
  sock.emit('registered', { organization: o.domain, type: who, id });
}
function unregister(sock) {
  const r = sock.data.reg;
  if (!r) return;
  sock.data.reg = null;
  let other = false;
  forEachSocket((s) => { const x = s.data.reg; if (s !== sock && x && x.org === r.org && x.who === r.who && x.id === r.id) other = true; });
  const o = st.org(r.org);
  if (!other && o) st.setOnline(o, r.who, r.id, false);
}
ios.forEach((io) => io.on('connection', (sock) => {
  sock.on('subscribe', (d) => { const ev = obj(d).event_id; if (ev) sock.join(String(ev)); });
  sock.on('unsubscribe', (d) => { const ev = obj(d).event_id; if (ev) sock.leave(String(ev)); });
  sock.on('register', (d) => register(sock, obj(d)));
  // typing relay: {event_id: "typingInsight[...]...", event_data: {...}} goes to the other subscribers
  sock.on('message', (d) => {
    const m = obj(d);
    if (typeof m.event_id === 'string' && m.event_id.startsWith('typingInsight[')) ios.forEach((x) => x.to(m.event_id).except(sock.id).emit(m.event_id, m.event_data || {}));
  });
  sock.on('disconnect', () => unregister(sock));
}));

st.load();
server.listen(PORT, '127.0.0.1', () => console.log(`support-service stand-in listening on http://127.0.0.1:${PORT}`));
