// Stand-in for the billing library's purchase status (written from app/flow/CallbackAdapter's calls): the store is not reached.
package app.iap

import app.ads.SubscribeStatus

class IapStatus : SubscribeStatus()
