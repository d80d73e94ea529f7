// Stand-in for an outside library's subscription handle (renamed xn.p1_2, not to be had here): PdfSelectActivity
// keeps one in a field and calls none of its members.
package xn

interface p1_2
