package signature

/** An undo step of a signature (the signature part fills it in). */
class SignatureRecord
