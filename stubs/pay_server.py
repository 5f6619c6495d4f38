#!/usr/bin/env python3
"""Stand-in for the pay server (a billing service, not rebuilt here).
Run: python3 stubs/pay_server.py PORT DATA.json
Answers the SDK's form POSTs as {"code","message","data"} from the data file, held in memory:
users by token, partner orders by transaction no. as the game's server registered them, channels, discount rate."""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl, urlencode

data = json.load(open(sys.argv[2], encoding='utf-8'))
sdk_orders = {}


class Fail(Exception):
    pass


def money(value):
    return round(float(value), 2)


def detail(p, user, host):
    order = data['orders'][p['partnerTransactionNo']]
    kinds, rate = order['privileges'], data['discountRate']
    coin = 'welfareCoin' in kinds
    return {'money': '%.2f' % order['money'], 'couponEnabled': 'coupon' in kinds and bool(user['coupons']),
            'coupons': user['coupons'], 'discountEnabled': 'discount' in kinds, 'discountRate': rate,
            'discountAmount': money(order['money'] * (100 - rate) / 100),
            'welfareCoinBalance': user['welfareCoin'] if coin else 0,
            'welfareCoinLocked': user['welfareCoinLocked'] if coin else 0, 'channels': data['channels']}


def sdk_order(p, user, host):
    order = data['orders'][p['transactionNo']]
    if money(p['orderAmount']) != order['money']:
        raise Fail(1, '订单金额不符')
    number = 'SDK%d' % (len(sdk_orders) + 1)
    sdk_orders[number] = {'order': order}
    return {'orderNo': number}


def pay(p, user, host):
    o = sdk_orders[p['orderNo']]
    channel = next(c for c in data['channels'] if c['code'] == p['channel'] and c['enabled'])
    amount, coupon, coin, kind = o['order']['money'], None, 0, None
    if p.get('couponCode'):
        coupon, kind = next(c for c in user['coupons'] if c['code'] == p['couponCode']), 'coupon'
        amount -= coupon['amount']
    elif p.get('discount') == 'true':
        amount, kind = amount * data['discountRate'] / 100, 'discount'
    elif p.get('welfareCoin'):
        coin, kind = money(p['welfareCoin']), 'welfareCoin'
        if coin > user['welfareCoin'] - user['welfareCoinLocked']:
            raise Fail(1, '福利币不足')
        amount -= coin
    if kind and (kind not in o['order']['privileges'] or channel.get('support' + kind[0].upper() + kind[1:]) is False):
        raise Fail(1, '该优惠不可用')
    o.update(amount=max(money(amount), 0), coupon=coupon, coin=coin)
    if o['amount'] == 0:
        return settle(p, o, user, 'paid')
    if channel['code'] == 'ccplaypay':
        check_balance(o, user)
        return {'action': 'ccpay', 'orderNo': p['orderNo'], 'amount': o['amount'], 'balance': user['ccBalance']}
    query = urlencode({'orderNo': p['orderNo'], 'amount': '%.2f' % o['amount']})
    return {'action': 'url', 'url': 'http://%s/cashier/%s?%s' % (host, channel['code'], query)}


def pay_cc(p, user, host):
    o = sdk_orders[p['orderNo']]
    check_balance(o, user)
    user['ccBalance'] = money(user['ccBalance'] - o['amount'])
    return settle(p, o, user, 'ccpay')


def check_balance(o, user):
    if user['ccBalance'] < o['amount']:
        raise Fail(1001, 'CC余额 %.2f 元，需支付 %.2f 元' % (user['ccBalance'], o['amount']))


def settle(p, o, user, action):
    if o.get('paid'):
        raise Fail(1, '订单已支付')
    if o['coupon']:
        user['coupons'].remove(o['coupon'])
    user['welfareCoin'] = money(user['welfareCoin'] - o['coin'])
    o['paid'] = True
    return {'action': action, 'orderNo': p['orderNo'], 'amount': o['amount'], 'balance': user['ccBalance']}


ROUTES = {'order/detail': detail, 'sdk/order': sdk_order, 'pay': pay, 'pay/cc': pay_cc}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length'] or 0)).decode()
        p = dict(parse_qsl(body, keep_blank_values=True))
        try:
            user = data['users'].get(p.get('token'))
            if user is None:
                raise Fail(401, '未登录')
            answer = {'code': 0, 'message': '', 'data': ROUTES[self.path.strip('/')](p, user, self.headers['Host'])}
        except Fail as e:
            answer = {'code': e.args[0], 'message': e.args[1], 'data': {}}
        except (KeyError, StopIteration, ValueError):
            answer = {'code': 1, 'message': '参数错误', 'data': {}}
        out = json.dumps(answer, ensure_ascii=False).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(out)


server = HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
print('pay server on port', sys.argv[1], flush=True)
server.serve_forever()
