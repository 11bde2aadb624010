enabled=1
system=0
debuggable=0
