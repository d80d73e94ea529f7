package scheduling

/** A started job's token: app.pdf.TokenScheduler keeps one per job until its time limit stops it. */
class Token
