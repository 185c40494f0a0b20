#!/bin/bash
# Stand-in for the OM agent's script launcher: runs its arguments, then marks the end of stdout
# and stderr with --EOF-- and exits with the command's status.
"$@"
status=$?
echo "--EOF--"
echo "--EOF--" >&2
exit $status
