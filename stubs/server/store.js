// Stand-in for the support service's server (local runs and tests of the Android app): the in-memory
// state loaded from seed.json, the JSON shapes the app's Gson models read, and the state changes
// with the socket events each change sends.
'use strict';
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

let S;
let emitter = () => {};
let base = ''; // this server's address as the app reached it: the seed's paths (/static/...) become URLs there
const url = (p) => (p ? base + p : null);
const now = () => Date.now() / 1000;
const ts = (s) => (s == null ? null : Number(s).toFixed(3)); // TimeData form "1767000000.123"
const pad = (n) => String(n).padStart(2, '0');
const date = (s) => { const d = new Date(s * 1000); return `${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())} ${pad(d.getUTCHours())}:${pad(d.getUTCMinutes())}:${pad(d.getUTCSeconds())}`; };
const token = () => crypto.randomBytes(16).toString('hex');
const nextId = () => ++S.seq;
const emit = (ev, payload) => emitter(ev, payload);

function load(file = path.join(__dirname, 'seed.json')) {
  const seed = JSON.parse(fs.readFileSync(file, 'utf8'));
  S = { orgs: {}, sessions: {}, ctokens: {}, crefresh: {}, files: {}, seq: 10000 };
  for (const o of seed.organizations) {
    const org = JSON.parse(JSON.stringify(o));
    org.agents.forEach((a) => { a.online = false; a.pushTokens = []; });
    org.customers.forEach((c) => { c.online = false; c.blocked = !!c.blocked; c.unsubscribed = !!c.unsubscribed; });
    org.chats.forEach((ch) => {
      ch.messages = ch.messages.map((m) => newMsg(ch, m.from, { ...m, createdAt: m.at, cid: `seed-${m.id}` }));
      ch.updatedAt = ch.messages.length ? ch.messages[ch.messages.length - 1].createdAt : ch.createdAt;
      ch.communicated = [...new Set(ch.messages.filter((m) => m.agent).map((m) => m.agent))];
      ch.unread = unreadOf(ch);
    });
    org.notif = {};
    org.devices = org.customers.filter((c) => c.device).map((c) => ({ id: c.device.id, customer: c.id, application: c.device.application || org.applications[0].id, attributes: c.device }));
    org.articles = {};
    org.kb.forEach((c) => c.sections.forEach((s) => s.articles.forEach((a, i) => { org.articles[a.id] = Object.assign(a, { category: c.id, section: s.id, position: a.position || i + 1, viewers: 0, ratings: {} }); })));
    org.ratings = {};
    S.orgs[org.domain] = org;
  }
  return S;
}

const orgs = () => Object.values(S.orgs);
const org = (d) => S.orgs[d];
const agentOf = (o, id) => o.agents.find((a) => a.id === Number(id));
const custOf = (o, id) => o.customers.find((c) => c.id === Number(id));
const chatOf = (o, id) => o.chats.find((c) => c.id === Number(id));
const appOf = (o, id) => o.applications.find((a) => a.id === Number(id));
const tagJson = (o, name) => o.tags.find((t) => t.name === name) || { id: 0, name, color: '#9e9e9e' };
const sign = (s) => crypto.createHmac('sha256', 'stand-in').update(s).digest('hex');
const notify = (ev) => { const v = Math.floor(now()) + 86400; return { event_id: ev, valid_until: v, signature: sign(ev + v) }; };

// ---- JSON shapes ----
function orgJson(o) {
  const d = o.domain;
  return {
    data: {
      type: 'organizations', id: String(o.id),
      attributes: { id: o.id, domain: d, locale: o.locale, team_online: o.teamOnline, chat_enabled: o.chatEnabled, custom_fields: o.customFields, registered_at: o.registeredAt, logo: '', display_generated_names: true,
        tariff_data: { emails_count: o.emailsCount || 0 } },
      links: { self: { href: `/${d}/api/v2/organization`, meta: { notify_team_online: notify(`organization[${d}].team_online.changed`), notify_chat_enabled: notify(`organization[${d}].chat_enabled.changed`) } } },
    },
    included: [],
  };
}
const chatStatusJson = (o) => ({ id: o.id, team_online: o.teamOnline, chat_enabled: o.chatEnabled });

function agentJson(o, a) {
  const rated = o.chats.filter((c) => c.agent === a.id && c.rating);
  const n = (r) => rated.filter((c) => c.rating === r).length;
  const ns = notifOf(o, a.id);
  return {
    id: a.id, login: a.email, email: a.email, name: a.name, role: a.role, avatar: url(a.avatar), disabled: !!a.disabled, hidden: false,
    default_mail_subject: a.defaultMailSubject || '', mail_from: a.email, mail_from_name: a.name, visible_in_chat: true,
    chat_rating_counters: { total: rated.length, great: n(3), average: n(2), poor: n(1) },
    settings: { enable_typing_insight: ns.typingInsight, show_tech_messages: ns.showTechMessages, enable_browser_notifications: !ns.notificationsDisabled },
  };
}

function custJson(o, c) {
  return {
    id: c.id, name: c.name, email: c.email, phone: c.phone, avatar: url(c.avatar), color: c.color, description: c.notes || '',
    latitude: c.latitude, longitude: c.longitude, locationName: [c.city, c.country].filter(Boolean).join(', '),
    online: c.online, lastSeen: c.lastSeen == null ? null : Math.floor(c.lastSeen), showTyping: true, isBlocked: c.blocked,
  };
}

function msgJson(o, m, ch, forCustomer) {
  const j = {
    id: m.id, chat: ch.id, cid: m.cid, type: m.type, from: m.from, agent: m.agent, text: m.text, markdownText: m.text, htmlText: m.htmlText, emailText: m.emailText,
    subject: m.subject, read: m.read, edited: m.edited, createdAt: ts(m.createdAt), updatedAt: ts(m.updatedAt), accessibleByCustomers: m.type !== 'private',
    customerNotified: false, notifyByEmail: m.type === 'email', unreadMessagesCount: forCustomer ? custUnread(ch) : ch.unread,
  };
  if (m.file) j.file = m.file;
  if (m.attachments) j.attachments = m.attachments;
  if (m.type === 'knowledgeBase' && m.attachments) j.content = [{ type: 'knowledge_base', id: m.attachments.id }]; // the library's article card
  if (m.techData) j.techData = m.techData;
  if (m.parameters) j.parameters = m.parameters;
  return j;
}

const unreadOf = (ch) => ch.messages.filter((m) => m.from === 'customer' && !m.read).length;
const custUnread = (ch) => ch.messages.filter((m) => m.from === 'agent' && m.type !== 'private' && !m.read).length;
const lastMsg = (ch, forCustomer) => ch.messages.filter((m) => !forCustomer || m.type !== 'private').slice(-1)[0];

function chatJson(o, ch, forCustomer) {
  const c = custOf(o, ch.customer);
  const last = lastMsg(ch, forCustomer);
  return {
    id: ch.id, status: ch.status, createdAt: ts(ch.createdAt), updatedAt: ts(ch.updatedAt), lastMessageAt: ts(last ? last.createdAt : ch.createdAt), offset: ts(ch.updatedAt),
    lastUpdated: ts(ch.updatedAt), customer: forCustomer ? { ...custJson(o, c), lastSeen: c.lastSeen == null ? null : Math.floor(c.lastSeen) } : custJson(o, c), lastMessage: last ? msgJson(o, last, ch, forCustomer) : null,
    messagesCount: ch.messages.length, unreadCount: forCustomer ? custUnread(ch) : ch.unread,
    assignedUserId: ch.agent, department: ch.department, visible: true, rating: ch.rating || null,
    source: 'android', communicatedAgents: ch.communicated,
    defaultAttributes: { tags: c.tags }, extraAttributes: { attributes: c.customData },
  };
}
const chatChangedJson = (o, ch, forCustomer) => {
  const last = lastMsg(ch, forCustomer), unread = forCustomer ? custUnread(ch) : ch.unread;
  return { id: ch.id, status: ch.status, agent: ch.agent, department: ch.department, lastMessageAt: ts(last ? last.createdAt : ch.createdAt), read: unread === 0 };
};

function notifOf(o, agentId) {
  if (!o.notif[agentId]) o.notif[agentId] = { id: agentId, ...JSON.parse(JSON.stringify(o.notificationDefaults)) };
  return o.notif[agentId];
}

// ---- inboxes and search ----
function matchesInbox(o, ch, inbox, agentId) {
  if (inbox.subtitle === 'all_incoming') return true;
  const c = custOf(o, ch.customer);
  return inbox.filters.every((f) => {
    const test = (v) => {
      switch (f.parameter) {
        case 'chats.department': return String(ch.department) === v;
        case 'chats.status': return String(ch.status) === v;
        case 'chats.agent': return v === '{current_user}' ? ch.agent === agentId : String(ch.agent) === v;
        case 'chats.applications': return String(ch.application) === v;
        case 'chats.is_default_for_broadcasts': return v === 'false';
        case 'customer.tags': return c.tags.includes(v);
        default: return false;
      }
    };
    return f.condition === 'eq' ? f.data.every((d) => test(d.value)) : f.data.some((d) => test(d.value));
  });
}
const snoozed = (ch) => ch.snoozedUntil && ch.snoozedUntil > now();
const inboxesOf = (o, agentId) => o.inboxes.filter((ib) => ib.scope !== 'private' || ib.owner === agentId); // a private inbox is its owner's only

function searchChats(o, agentId, q, customerId) {
  let list = o.chats.filter((ch) => customerId == null || ch.customer === customerId);
  if (q.inbox) { const ib = inboxesOf(o, agentId).find((i) => i.id === Number(q.inbox)); list = ib ? list.filter((ch) => matchesInbox(o, ch, ib, agentId)) : []; }
  if (q.status) { const st = String(q.status).split(',').map(Number); list = list.filter((ch) => st.includes(ch.status)); }
  if (q.assignee) list = list.filter((ch) => ch.agent === Number(q.assignee));
  if (q.read === 'false') list = list.filter((ch) => ch.unread > 0);
  if (q.searchQuery) {
    const s = String(q.searchQuery).toLowerCase();
    list = list.filter((ch) => { const c = custOf(o, ch.customer); return [c.name, c.email, c.phone, ...ch.messages.map((m) => m.text)].some((t) => t && t.toLowerCase().includes(s)); });
  } else if (customerId == null && !q.status) list = list.filter((ch) => !snoozed(ch));
  const key = /created/i.test(q.orderBy || '') ? 'createdAt' : 'updatedAt';
  const asc = /asc/i.test(q.orderBy || '');
  list.sort((a, b) => (asc ? a[key] - b[key] : b[key] - a[key]));
  const off = Number(q.offset) || 0;
  return list.slice(off, off + (Number(q.limit) || 30));
}
const unreadCounters = (o, agentId) => Object.fromEntries(inboxesOf(o, agentId).map((ib) => [String(ib.id), o.chats.filter((ch) => ch.unread > 0 && !snoozed(ch) && matchesInbox(o, ch, ib, agentId)).length]));

function pageMessages(o, ch, q, forCustomer) {
  let list = ch.messages.filter((m) => !forCustomer || m.type !== 'private').slice().reverse(); // newest first
  if (q.before) list = list.filter((m) => m.id < Number(q.before));
  const off = q.before ? 0 : Number(q.offset) || 0;
  return list.slice(off, off + (Number(q.limit) || 20)).map((m) => msgJson(o, m, ch, forCustomer));
}

// ---- events ----
function chatEvents(o, ch, kind) {
  const d = o.domain;
  const full = chatJson(o, ch);
  emit(`chat[${d}].${kind}`, kind === 'changed' ? chatChangedJson(o, ch) : full);
  emit(`chat[${d}][${ch.customer}].${kind}`, kind === 'changed' ? chatChangedJson(o, ch, true) : chatJson(o, ch, true));
  if (kind !== 'deleted') o.inboxes.forEach((ib) => { if (o.agents.some((a) => matchesInbox(o, ch, ib, a.id))) emit(`inbox[${d}][${ib.id}].dateToSort`, full); });
}
function unreadEvents(o, ch) {
  emit(`chat[${o.domain}].unreadMessagesCount`, { chat: ch.id, unreadMessagesCount: ch.unread });
  emit(`chat[${o.domain}][${ch.customer}].unreadMessagesCount`, { chat: ch.id, unreadMessagesCount: custUnread(ch) });
  emit(`navCounters[${o.domain}][${ch.customer}].changed`, { unreadChatsCount: customerUnreadChats(o, ch.customer) }); // the library's unread badge
}
const customerUnreadChats = (o, cid) => o.chats.filter((ch) => ch.customer === cid && custUnread(ch) > 0).length;
function msgEvent(o, ch, m, kind) {
  emit(`message[${o.domain}].${kind}`, msgJson(o, m, ch));
  if (m.type !== 'private') emit(`message[${o.domain}][${ch.customer}].${kind}`, msgJson(o, m, ch, true));
}

// ---- changes ----
function newMsg(ch, from, b) {
  const type = b.type || (b.attachments ? 'knowledgeBase' : 'message');
  const file = b.file ? (Array.isArray(b.file) ? b.file : [b.file]) : undefined;
  return {
    id: b.id || nextId(), from, agent: from === 'agent' ? b.agent : undefined, type, text: b.text || b.markdownText || '', subject: b.subject || null,
    htmlText: b.htmlText || null, emailText: b.emailText || null, cid: b.cid || crypto.randomUUID(), read: !!b.read, edited: false,
    createdAt: b.createdAt || now(), updatedAt: null, file, attachments: b.attachments || undefined, parameters: b.parameters || undefined,
  };
}

function addMessage(o, ch, from, body, agentId) {
  const m = newMsg(ch, from, { ...body, agent: agentId, id: undefined, createdAt: undefined, read: false });
  ch.messages.push(m);
  ch.updatedAt = m.createdAt;
  if (from === 'customer') {
    if (ch.status === 5) ch.status = 2;
    ch.snoozedUntil = null;
  } else {
    if (ch.status === 1) ch.status = 2;
    if (agentId != null && !ch.communicated.includes(agentId)) ch.communicated.push(agentId); // a workflow's message has no agent
  }
  ch.unread = unreadOf(ch);
  msgEvent(o, ch, m, 'added');
  chatEvents(o, ch, 'changed');
  unreadEvents(o, ch);
  return m;
}

// a service message of the chat (from and type 'tech'), e.g. the rating asked of the customer
function techMessage(o, ch, text, techData) {
  const m = newMsg(ch, 'tech', { type: 'tech', text });
  if (techData) m.techData = techData;
  ch.messages.push(m);
  msgEvent(o, ch, m, 'added');
  return m;
}

function createChat(o, customerId, from, body, agentId) {
  const c = custOf(o, customerId);
  if (!c) return null;
  const dep = body.department && typeof body.department === 'object' ? body.department.id : body.department;
  const ch = { id: nextId(), customer: c.id, status: from === 'agent' ? 2 : 1, agent: from === 'agent' ? agentId : null, department: dep || null, application: body.application || (o.applications[0] || {}).id || null, createdAt: now(), messages: [], communicated: [], unread: 0 };
  ch.updatedAt = ch.createdAt;
  o.chats.push(ch);
  chatEvents(o, ch, 'added');
  (body.messages || []).forEach((mb) => addMessage(o, ch, from, mb, agentId));
  return ch;
}

function editMessage(o, ch, m, body) {
  for (const k of ['text', 'htmlText', 'emailText']) if (body[k] != null) m[k] = body[k];
  if (body.markdownText != null) m.text = body.markdownText;
  m.edited = true;
  m.updatedAt = now();
  msgEvent(o, ch, m, 'changed');
  return m;
}

function deleteMessage(o, ch, m) {
  ch.messages.splice(ch.messages.indexOf(m), 1);
  ch.unread = unreadOf(ch);
  const last = lastMsg(ch), lastC = lastMsg(ch, true);
  emit(`message[${o.domain}].deleted`, { id: m.id, chat: ch.id, lastMessage: last ? msgJson(o, last, ch) : null });
  if (m.type !== 'private') emit(`message[${o.domain}][${ch.customer}].deleted`, { id: m.id, chat: ch.id, lastMessage: lastC ? msgJson(o, lastC, ch, true) : null });
  chatEvents(o, ch, 'changed');
}

// reader 'agent' reads the customer's messages, reader 'customer' reads the agents' messages
function readChat(o, ch, reader, read = true) {
  const other = reader === 'agent' ? 'customer' : 'agent';
  const mine = ch.messages.filter((m) => m.from === other && m.type !== 'private');
  if (read) {
    mine.filter((m) => !m.read).forEach((m) => { m.read = true; msgEvent(o, ch, m, 'changed'); });
  } else if (mine.length && mine.every((m) => m.read)) {
    const m = mine[mine.length - 1];
    m.read = false;
  }
  ch.unread = unreadOf(ch);
  unreadEvents(o, ch);
  chatEvents(o, ch, 'changed');
}

function updateChat(o, ch, b) {
  if (b.status != null) ch.status = Number(b.status);
  if ('agent' in b) ch.agent = b.agent == null ? null : Number(b.agent);
  if ('department' in b) ch.department = b.department == null ? null : Number(b.department);
  if (b.rating != null) ch.rating = Number(b.rating);
  chatEvents(o, ch, 'changed');
  return ch;
}

function deleteChat(o, ch) {
  const j = chatJson(o, ch);
  o.chats.splice(o.chats.indexOf(ch), 1);
  emit(`chat[${o.domain}].deleted`, j);
  emit(`chat[${o.domain}][${ch.customer}].deleted`, j);
}

function snoozeChat(o, ch, until) {
  ch.snoozedUntil = Number(until) || null;
  chatEvents(o, ch, 'changed');
}

function updateCustomer(o, c, b) {
  const ev = { id: c.id };
  for (const k of ['blocked', 'unsubscribed']) if (k in b && !!b[k] !== c[k]) ev[k] = c[k] = !!b[k];
  if (Object.keys(ev).length === 1) return c; // nothing changed: no event (an app echoing the event back would loop)
  emit(`customer[${o.domain}].changed`, ev);
  emit(`customer[${o.domain}][${c.id}].changed`, ev);
  return c;
}

function setOnline(o, who, id, online) {
  const x = who === 'agent' ? agentOf(o, id) : custOf(o, id);
  if (!x || x.online === online) return;
  x.online = online;
  if (who === 'agent') emit(`agent[${o.domain}].changed`, { id: x.id, online });
  else {
    if (!online) x.lastSeen = now();
    emit(`customer[${o.domain}].changed`, { id: x.id, online });
    emit(`customer[${o.domain}][${x.id}].changed`, { id: x.id, online });
  }
}

function setOrgFlags(o, attrs) {
  if ('team_online' in attrs && !!attrs.team_online !== o.teamOnline) { o.teamOnline = !!attrs.team_online; emit(`organization[${o.domain}].team_online.changed`, chatStatusJson(o)); }
  if ('chat_enabled' in attrs && !!attrs.chat_enabled !== o.chatEnabled) { o.chatEnabled = !!attrs.chat_enabled; emit(`organization[${o.domain}].chat_enabled.changed`, chatStatusJson(o)); }
}

// ---- knowledge base shapes ----
function articleJson(o, a) {
  const au = agentOf(o, a.author) || {};
  const r = Object.values(a.ratings);
  const cnt = (t) => r.filter((x) => x === t).length;
  return {
    id: a.id, title: a.title, summary: a.description, shortDescription: a.description, content: a.content.split('src="/').join(`src="${base}/`),
    authorId: a.author, authorName: au.name || '', authorAvatar: url(au.avatar), createdAt: date(a.at), updatedAt: date(a.at), status: 'published',
    url: `/${o.domain}/kb/article/${a.slug}`, link: `/${o.domain}/kb/article/${a.slug}`, tags: a.tags, keywords: a.tags,
    ratingsCount: { poor: cnt(1), average: cnt(2), great: cnt(3) },
  };
}
function sectionJson(o, s, cat, withArticles) {
  const j = { id: s.id, title: s.title, slug: s.slug, position: s.position, articlesCount: s.articles.length, authors: [...new Set(s.articles.map((a) => a.author))], category: cat.id, categorySlug: cat.slug, viewers: s.articles.reduce((n, a) => n + a.viewers, 0), createdAt: date(s.articles[0] ? s.articles[0].at : 0), updatedAt: date(Math.max(0, ...s.articles.map((a) => a.at))) };
  if (withArticles) j.articles = s.articles.map((a) => articleJson(o, a));
  return j;
}
function categoryJson(o, c, full) {
  const at = c.sections.flatMap((s) => s.articles.map((a) => a.at)); // the category's dates are those of its articles
  const j = { id: c.id, title: c.title, slug: c.slug, position: c.position, description: c.description, color: c.color, iconUrl: '', language: 'en', parentId: null, createdAt: date(at.length ? Math.min(...at) : 0), updatedAt: date(Math.max(0, ...at)) };
  if (full) { j.sections = c.sections.map((s) => sectionJson(o, s, c, true)); j.articles = []; }
  return j;
}

module.exports = {
  load, state: () => S, orgs, org, agentOf, custOf, chatOf, appOf, token, now, ts, date, nextId, notify, setEmitter: (f) => { emitter = f; }, setBase: (b) => { base = b; }, url,
  orgJson, agentJson, custJson, chatJson, msgJson, notifOf, inboxesOf, searchChats, unreadCounters, pageMessages, customerUnreadChats, tagJson,
  addMessage, techMessage, createChat, editMessage, deleteMessage, readChat, updateChat, deleteChat, snoozeChat, updateCustomer, setOnline, setOrgFlags,
  articleJson, sectionJson, categoryJson, emit,
};
